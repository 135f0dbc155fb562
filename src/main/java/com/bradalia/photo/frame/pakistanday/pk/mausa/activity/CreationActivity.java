/*
 * Shows the files saved in the app's internal "August Frames" directory in a three-column grid.
 * The list is shared through the static Constant.savedImagesList, which getImages points at this
 * instance's galleryList. The real adapter is built in a Runnable posted to the main thread after
 * onCreate. Ads and the no_data view depend on the list size and on fresh directory listings taken
 * in onResume and onBackPressed.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.adapter.ImagesAdapter;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.AdsHandling;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreationActivity extends AppCompatActivity {

    RecyclerView imageRec;
    /**
     * Starts as an empty adapter so onResume has something to notify before the posted runnable
     * swaps in the real one.
     */
    ImagesAdapter adapter=new ImagesAdapter();
    /**
     * getImages returns this list itself and onCreate stores it in Constant.savedImagesList, so
     * both names refer to the same object.
     */
    List<File> galleryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This reads the list left in Constant from earlier, before getImages refreshes it below;
        // if it is null or empty here, no_data shows and no ads load even when the directory has
        // files, and the runnable later hides no_data if the refreshed list is non-empty.
        if (Constant.savedImagesList!=null) {
            if (Constant.savedImagesList.size()>0) {
                AdsHandling.getInstance().bannerAd(CreationActivity.this, findViewById(R.id.ad_container));
                AdsHandling.getInstance().nativeAd(CreationActivity.this, findViewById(R.id.ad_native), "small");
            } else {
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }

        imageRec=findViewById(R.id.imageRec);
        Constant.savedImagesList = getImages();
        initImagesList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        File root = new File(getFilesDir(), "August Frames");
        if (root.exists()) {
            // listFiles runs fresh here, so a directory that is now empty shows no_data and clears
            // both ad containers; a missing directory changes nothing.
            if (root.listFiles().length == 0) {
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                ((FrameLayout) findViewById(R.id.ad_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.ad_native)).removeAllViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the interstitial is then requested only when
        // the directory still holds at least one file.
        super.onBackPressed();
        File root = new File(getFilesDir(), "August Frames");
        if (root.exists()) {
            if (root.listFiles().length > 0) {
                AdsHandling.getInstance().interstitialAd(CreationActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            // Up goes through onBackPressed so it follows the same ad rule as the Back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private List<File> getImages() {
        File root = new File(getFilesDir(), "August Frames");
        if (root.exists()) {
            // Appends rather than replaces, so a second call on the same instance lists every file
            // twice; a missing directory leaves the list as it was.
            galleryList.addAll(Arrays.asList(root.listFiles()));
        }
        return galleryList;
    }

    private void initImagesList() {
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        imageRec.setLayoutManager(gridLayoutManager);
        imageRec.setHasFixedSize(true);
        bindImagesToAdapter();
    }

    private void bindImagesToAdapter() {

        // new Handler() binds to the current thread's looper, here the main thread, so run()
        // executes on the UI thread after onCreate returns.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The else branch runs only if Constant.savedImagesList was set to null after
                // onCreate assigned it, and then reloads the list from disk.
                if (Constant.savedImagesList != null) {
                    adapter = new ImagesAdapter(CreationActivity.this, Constant.savedImagesList);
                    imageRec.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // no_data is hidden here but never shown for an empty list; onCreate and
                    // onResume cover that case.
                    if (Constant.savedImagesList.size()>0) {
                        findViewById(R.id.no_data).setVisibility(View.GONE);
                    }
                } else {
                    Constant.savedImagesList = getImages();
                    adapter = new ImagesAdapter(CreationActivity.this, Constant.savedImagesList);
                    imageRec.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                }
        };
        handler.post(r);
    }
}
