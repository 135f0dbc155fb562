/*
 * Runs the photo-editing screen. The cropped photo from Constant.cropUri sits in a draggable
 * CollageView under a frame overlay. The user picks a filter from a horizontal thumbnail strip or
 * a frame from a vertical list, then saves the composed layout as a JPEG. The filter and frame
 * panels slide in and out, and okLayout keeps the shared OK bar in step with them; an inactivity
 * timer closes any open panel three seconds after the last touch. The frame list is fetched as
 * JSON and cached in Constant.mFrameResponce, so once a fetch succeeds later opens reuse it. Data
 * passes through Constant: cameraBitmap and cropUri are read, and selectedFrame and finalUri are
 * written.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.adapter.FramesAdapter;
import com.bradalia.photo.frame.pakistanday.pk.mausa.adapter.ThumbnailsAdapter;
import com.bradalia.photo.frame.pakistanday.pk.mausa.api.ApiCall;
import com.bradalia.photo.frame.pakistanday.pk.mausa.collageview.CollageView;
import com.bradalia.photo.frame.pakistanday.pk.mausa.collageview.MultiTouchListener;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.AdCallBack;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.FrameCallback;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.ThumbnailCallback;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.Frames;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.ThumbnailItem;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.ThumbnailsManager;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.AdDialog;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.AdsHandling;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.SaveDialog;
import com.bumptech.glide.Glide;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three callback interfaces so the thumbnail adapter, the frame adapter and the ad
 * dialog can report back here; each receives the activity field cast to the matching interface.
 */
public class ImageActivity extends AppCompatActivity implements
        ThumbnailCallback, FrameCallback, AdCallBack {

    /**
     * Photo layer that can be moved by touch; applying a filter replaces its content with a bitmap
     * built from cameraBitmap.
     */
    CollageView image;
    /**
     * Overlay drawn above the photo; starts with a bundled drawable and is reloaded with Glide
     * when a frame is chosen.
     */
    ImageView frame;
    CardView frameBtn, filterBtn, saveBtn, cancelBtn;
    /**
     * Container whose drawing cache becomes the saved picture, so whatever it shows at save time,
     * photo and frame together, is what gets written.
     */
    RelativeLayout finalImage;
    /**
     * Source for both the thumbnail strip and every filter application; the posted thumbnail job
     * reads its width, so it must be non-null by the time that job runs.
     */
    Bitmap cameraBitmap;
    Uri cropUri;
    List<Bitmap> images;
    private RecyclerView thumbListView, framesRec;

    /**
     * Same object as this; assigned after initUIWidgets, which is fine because the jobs that read
     * it are posted and run only after onCreate returns.
     */
    private Activity activity;


    /**
     * Milliseconds without user interaction before open panels are closed.
     */
    public static final long DISCONNECT_TIMEOUT = 3000;
    /**
     * Runnables posted with postDelayed bypass handleMessage, so returning true only swallows
     * plain messages; the timer works through disconnectCallback alone.
     */
    private static Handler disconnectHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            return true;
        }
    });

    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            removeLayout();
        }
    };

    /**
     * Checks both panels independently, so if both are open both close, each sliding toward its
     * own edge; okLayout runs after each so the OK bar disappears once neither panel is visible.
     */
    private void removeLayout() {
        if (findViewById(R.id.filterRl).getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.END);
            TransitionManager.beginDelayedTransition(findViewById(R.id.filterRl), slide);


            findViewById(R.id.filterRl).setVisibility(View.GONE);
            findViewById(R.id.filterBtnOk).setVisibility(View.INVISIBLE);
            okLayout();
        }
        if (findViewById(R.id.framesRl).getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            TransitionManager.beginDelayedTransition(findViewById(R.id.framesRl), slide);
            findViewById(R.id.framesRl).setVisibility(View.GONE);
            findViewById(R.id.frameBtnOk).setVisibility(View.INVISIBLE);
            okLayout();
        }
    }

    /**
     * Removing before posting keeps at most one pending callback, so each interaction pushes the
     * deadline a full 3000 ms forward instead of stacking timers.
     */
    public void resetDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }

    /**
     * Called from onStop so nothing fires while the screen is hidden; onResume starts a fresh
     * countdown.
     */
    public void stopDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * Fires on each touch, key or trackball event, so any activity keeps the panels open.
     */
    @Override
    public void onUserInteraction() {
        resetDisconnectTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopDisconnectTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The save menu item takes the same path as the save button: close open panels, then capture
     * and write the image.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            removeLayout();
            getBitmap();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdsHandling.getInstance().interstitialAd(this);
        setContentView(R.layout.activity_image);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here; the displayed photo below comes from cropUri instead, so the first
        // filter applied switches the view to a bitmap derived from this one.
        cameraBitmap = Constant.cameraBitmap;

        image = findViewById(R.id.image);
        frame = findViewById(R.id.frame);
        frameBtn = findViewById(R.id.frameBtn);
        filterBtn = findViewById(R.id.filterBtn);
        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        finalImage = findViewById(R.id.finalImage);

        // Default overlay shown until the user picks a frame.
        frame.setImageDrawable(getResources().getDrawable(R.drawable.a1));
        cropUri = Constant.cropUri;
        image.setImageURI(cropUri);

        initUIWidgets();
        images = new ArrayList<>();
        // Gives the photo layer drag and scale gestures inside the framed area.
        image.setOnTouchListener(new MultiTouchListener());
        activity = this;

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeLayout();
                getBitmap();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        frameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no cached frame list, being offline only shows an alert. When online, the
                // panel opens at once while the request runs, and the list fills in when the
                // response arrives.
                if (Constant.mFrameResponce == null) {
                    if (!internet()) {
                        new AlertDialog.Builder(ImageActivity.this)
                                .setTitle("Internet Connection")
                                .setMessage("You are not connected to any network, please check your internet connection!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                    } else {
                        getFrames();
                        frameLayout();
                        okLayout();
                    }
                } else {
                    frameLayout();
                    okLayout();
                }


            }
        });

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout();
                okLayout();
            }
        });
    }

    /**
     * The drawing cache is copied with createBitmap because saveImage disables the cache in its
     * finally block, which would otherwise release the pixels being saved.
     */
    private void getBitmap() {
        finalImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(finalImage.getDrawingCache());
        saveImage(bitmap);
    }

    private void saveImage(Bitmap finalBitmap) {

        // App-private storage; mkdirs does nothing if the folder already exists.
        File myDir = new File(getFilesDir(), "August Frames");
        myDir.mkdirs();

        // Names look like Image-03_14_09:05:07.jpg, so two saves in the same second map to the
        // same file and the older one is deleted and replaced.
        String timeStamp = new SimpleDateFormat("MM_dd_HH:mm:ss",
                Locale.getDefault()).format(new Date());

        String fname = "Image-" + timeStamp + ".jpg";

        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; a false return is turned into an exception so it reaches the same
            // failure toast as an I/O error.
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                throw new IOException("JPEG not written");
            out.flush();
            out.close();
            // Set only after the bytes are written, so finalUri and the save dialog never refer to
            // a file that failed.
            Constant.finalUri = Uri.fromFile(file);

            SaveDialog saveDialog = new SaveDialog(this);
            saveDialog.setCancelable(false);
            saveDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            saveDialog.getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            saveDialog.show();

        } catch (Exception e) {
            // Any exception, including one while setting up the dialog, ends here with a toast
            // rather than closing the screen.
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on success and failure alike, releasing the cache that getBitmap enabled.
            finalImage.setDrawingCacheEnabled(false);
        }
    }

    /**
     * The OK bar is shown while at least one panel is visible and hidden once both are gone.
     */
    private void okLayout() {
        if (findViewById(R.id.filterRl).getVisibility() == View.VISIBLE ||
                findViewById(R.id.framesRl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.okLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.okLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Each press closes one layer: the filter panel first, then the frame panel. Only with both
     * closed does it ask to confirm, and the screen finishes only on the positive answer.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.filterRl).getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.END);
            TransitionManager.beginDelayedTransition(findViewById(R.id.filterRl), slide);


            findViewById(R.id.filterRl).setVisibility(View.GONE);
            findViewById(R.id.filterBtnOk).setVisibility(View.INVISIBLE);
            okLayout();
        } else if (findViewById(R.id.framesRl).getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            TransitionManager.beginDelayedTransition(findViewById(R.id.framesRl), slide);
            findViewById(R.id.framesRl).setVisibility(View.GONE);
            findViewById(R.id.frameBtnOk).setVisibility(View.INVISIBLE);
            okLayout();
        } else {
            findViewById(R.id.okLayout).setVisibility(View.GONE);
            new AlertDialog.Builder(this)
                    .setTitle("Photo Frame warning")
                    .setMessage("Are you sure you want to cancel?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    /**
     * Toggles the frame panel: it opens sliding from the start edge and closes sliding toward the
     * left, with its OK button shown or hidden to match.
     */
    private void frameLayout() {
        if (findViewById(R.id.framesRl).getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            TransitionManager.beginDelayedTransition(findViewById(R.id.framesRl), slide);
            findViewById(R.id.framesRl).setVisibility(View.GONE);
            findViewById(R.id.frameBtnOk).setVisibility(View.INVISIBLE);
        } else {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.START);
            TransitionManager.beginDelayedTransition(findViewById(R.id.framesRl), slide);
            findViewById(R.id.framesRl).setVisibility(View.VISIBLE);
            findViewById(R.id.frameBtnOk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle for the filter panel, entering from the right and leaving toward the end edge.
     */
    private void filterLayout() {
        if (findViewById(R.id.filterRl).getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.END);
            TransitionManager.beginDelayedTransition(findViewById(R.id.filterRl), slide);


            findViewById(R.id.filterRl).setVisibility(View.GONE);
            findViewById(R.id.filterBtnOk).setVisibility(View.INVISIBLE);
        } else {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            TransitionManager.beginDelayedTransition(findViewById(R.id.filterRl), slide);
            findViewById(R.id.filterRl).setVisibility(View.VISIBLE);
            findViewById(R.id.filterBtnOk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The endpoint can be overridden with the frames.url system property. Each entry needs id,
     * path and premium; a missing or mistyped key throws JSONException, which drops the whole list
     * and shows the message. A network error shows its message through String.valueOf, so a null
     * message still displays.
     */
    private void getFrames() {
        ApiCall.getApiData(this, System.getProperty("frames.url", "https://frames-host.example/photo_frames/frames.json"),
                response -> {

                    try {
                        List<Frames> responseModels = new ArrayList<>();
                        JSONArray frames = response.getJSONArray("frames");
                        for (int index = 0; index < frames.length(); index++) {

                            JSONObject frameObject = frames.getJSONObject(index);

                            int id = frameObject.getInt("id");
                            String path = frameObject.getString("path");
                            boolean premium = frameObject.getBoolean("premium");

                            responseModels.add(new Frames(id, path, premium));
                        }
                        // The cache is written only after every entry parses, so a failed parse
                        // leaves it null and the next open retries.
                        Constant.mFrameResponce = responseModels;
                        FramesAdapter framesAdapter = new FramesAdapter(ImageActivity.this,
                                responseModels, (FrameCallback) this.activity);
                        framesRec.setAdapter(framesAdapter);
                        framesAdapter.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show());
    }

    /**
     * Both lists get their layout managers before their adapter jobs are posted.
     */
    private void initUIWidgets() {
        thumbListView = findViewById(R.id.thumbnails);

        framesRec = findViewById(R.id.framesRec);

        initHorizontalList();

        initVerticalList();
    }

    // Vertical Frame List
    private void initVerticalList() {
        // Frames scroll vertically; fixed size lets the list skip re-measuring itself when its
        // contents change.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ImageActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        framesRec.setLayoutManager(layoutManager);
        framesRec.setHasFixedSize(true);
        bindFrameToAdapter();
    }

    // Horizontal Thumbnail List
    private void initHorizontalList() {
        // Filter thumbnails scroll horizontally in one row.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ImageActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        thumbListView.setLayoutManager(layoutManager);
        thumbListView.setHasFixedSize(true);
        bindDataToAdapter();
    }

    /**
     * Posted to run after onCreate. It uses the cached frame list if present; otherwise it fetches
     * when online, or shows an alert with only a dismiss button when offline.
     */
    private void bindFrameToAdapter() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (Constant.mFrameResponce != null) {
                    FramesAdapter framesAdapter = new FramesAdapter(ImageActivity.this,
                            Constant.mFrameResponce, (FrameCallback) activity);
                    framesRec.setAdapter(framesAdapter);
                    framesAdapter.notifyDataSetChanged();
                } else {
                    if (internet()) {
                        getFrames();
                    } else {
                        new AlertDialog.Builder(ImageActivity.this)
                                .setTitle("Internet Connection")
                                .setMessage("You are not connected to any network, please check your internet connection!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        };
        handler.post(r);
    }

    /**
     * Only mobile and Wi-Fi are checked, each counting only in the CONNECTED state; a null
     * NetworkInfo, as on a device without that radio, counts as not connected.
     */
    private boolean internet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    // Builds one filtered thumbnail per filter in the pack
    private void bindDataToAdapter() {
        // Application context passed to thumbnail processing, so it is not tied to this screen's
        // lifetime.
        final Context context = this.getApplication();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                int imageWidth = cameraBitmap.getWidth();
                int imageHeight = cameraBitmap.getHeight();

                // Every ThumbnailItem below shares this one bitmap; each differs only in the
                // filter attached to it.
                Bitmap thumbImage = Bitmap.createScaledBitmap(cameraBitmap, imageWidth, imageHeight, false);

                ThumbnailsManager.clearThumbs();

                List<Filter> filters = FilterPack.getFilterPack(getApplicationContext());

                // One item per filter in the pack, in pack order, which sets the order of the
                // thumbnail strip.
                for (Filter filter : filters) {
                    ThumbnailItem thumbnailItem = new ThumbnailItem();
                    thumbnailItem.image = thumbImage;
                    thumbnailItem.filter = filter;
                    ThumbnailsManager.addThumb(thumbnailItem);
                }

                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);

                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, (ThumbnailCallback) activity);
                thumbListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        };
        handler.post(r);


    }

    /**
     * Always starts from cameraBitmap, so filters replace each other rather than stacking. The
     * image is squeezed to 640x640, filtered, then stretched back: a 1920x1080 photo is filtered
     * at 409,600 pixels instead of 2,073,600, and its final size matches the original.
     */
    @Override
    public void onThumbnailClick(Filter filter) {
        Bitmap thumbImageF = Bitmap.createScaledBitmap(cameraBitmap, 640, 640, false);
        Bitmap finalThumb = filter.processFilter(thumbImageF);
        Bitmap finalBmap = Bitmap.createScaledBitmap(finalThumb, cameraBitmap.getWidth(), cameraBitmap.getHeight(), false);
        image.setImageBitmap(finalBmap);
    }

    /**
     * The path is stored first so onAd can load it later. A free frame loads at once; a premium
     * frame opens the ad dialog, and the overlay changes only if onAd reports the ad was watched
     * in full.
     */
    @Override
    public void onFrameClick(String path, boolean isPremium) {
        Constant.selectedFrame = path;
        if (!isPremium) {
            Glide.with(this).load(path).into(frame);
        } else {
            AdDialog adDialog = new AdDialog(this, (AdCallBack) activity);
            adDialog.setCancelable(false);
            adDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            adDialog.getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adDialog.show();

        }
    }

    /**
     * If the ad was not watched completely, the overlay is left as it was, although selectedFrame
     * still holds the premium path.
     */
    @Override
    public void onAd(boolean isWatchedCompletely) {
        if (isWatchedCompletely) {
            Glide.with(this).load(Constant.selectedFrame).into(frame);
        }
    }
}
