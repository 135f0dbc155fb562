/*
 * Robolectric tests of the photo editor. Each test starts the local FramesHost, which serves the
 * frame list, clears the cached list, and stores a 200x200 green photo in Constant as both a
 * bitmap and a file uri, the two inputs the editor reads on create. Touch tests feed hand-built
 * MotionEvents into the photo and check its translation, scale and rotation. Other tests open the
 * filter and frame panels, tap tiles, save, and drive the network paths. Volley and Glide work on
 * other threads, so tests that wait on them poll with waitFor so that no late answer lands in a
 * later test.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.activity;

import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.idle;
import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.waitFor;
import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.adapter.FramesAdapter;
import com.bradalia.photo.frame.pakistanday.pk.mausa.api.ApiCall;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.AdDialog;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.SaveDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import frameshost.FramesHost;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * Colours the frame view reads at (2, 2): FRAME_A1 right after opening, FRAME_1 after tapping
     * frame tile 0, and FRAME_3 after tapping tile 2.
     */
    private static final int FRAME_A1 = 0xFFFF8800, FRAME_1 = 0xFF1565C0, FRAME_3 = 0xFFC62828;
    /**
     * Base address of the local frames host, used to build frame and list urls.
     */
    private String host;
    private ImageActivity activity;

    @Before
    public void setUp() throws Exception {
        // start returns the host's base address.
        host = FramesHost.start();
        // Null means not fetched, so opening fetches the list again and waitFor can tell when the
        // answer arrives.
        Constant.mFrameResponce = null;
        File photo = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 200, 200, Color.GREEN);
        // The bitmap and the uri refer to the same picture.
        Constant.cameraBitmap = BitmapFactory.decodeFile(photo.getPath());
        Constant.cropUri = Uri.fromFile(photo);
    }

    private void open() {
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        idle();
    }

    /** Waits for the frame list that opening fetches, so that no answer lands in a later test. */
    private void openWithFrames() throws Exception {
        open();
        waitFor(() -> Constant.mFrameResponce != null);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Reads one pixel of the view's bitmap. It returns 0 when the drawable is not a
     * BitmapDrawable, for instance before a frame has loaded, so waits keep polling.
     */
    private static int pixel(ImageView view, int x, int y) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(x, y) : 0;
    }

    /**
     * Builds a MotionEvent with one pointer per x,y pair and ids 0, 1, and so on in order;
     * (100,100,200,100) gives two pointers 100 px apart on one row. Times, meta and button state,
     * device, edge flags, source and flags are zero, and both precisions are 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Idles first so the RecyclerView has laid out and the holder at that position exists.
     */
    private View tile(int recyclerId, int position) {
        idle();
        return ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Allows each channel to differ by up to 39, because JPEG encoding shifts colours; the failure
     * message is the actual colour in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void photoUnderFrameIsDraggedPinchedAndTwisted() throws Exception {
        openWithFrames();
        ImageView image = activity.findViewById(R.id.image);
        assertEquals(Color.GREEN, pixel(image, 100, 100));
        assertEquals(FRAME_A1, pixel(activity.findViewById(R.id.frame), 2, 2));

        // Drag: down at (10,10) and move to (40,25) give a delta of (30,15). At scale 1 and
        // rotation 0 the view's matrix leaves it unchanged, so the translation becomes (30,15).
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 25));
        assertEquals(30f, image.getTranslationX(), 0.01f);
        assertEquals(15f, image.getTranslationY(), 0.01f);

        // The second pointer goes down at index 1, which records a start span of 100 and a start
        // angle of 0 degrees.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The span grows from 100 to 200, so scale = 1 * 200 / 100 = 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(2f, image.getScaleX(), 0.01f);
        // The pointers now sit straight above one another 100 px apart, so the angle is 90 degrees
        // and rotation = 0 + 90 - 0 = 90. The span is back to 100 and the scale is now 2, so 2 *
        // 100 / 100 keeps the scale at 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        assertEquals(90f, image.getRotation(), 0.01f);
        assertEquals(2f, image.getScaleY(), 0.01f);
    }

    @Test
    public void filterPanelShowsFilteredThumbnailsAndTapsReplaceTheFilter() throws Exception {
        openWithFrames();
        // The shared bitmap is kept to show that thumbnails are filtered copies and the photo
        // itself is untouched.
        Bitmap shared = Constant.cameraBitmap;
        activity.findViewById(R.id.filterBtn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.filterRl));
        // Four filters give four thumbnail tiles.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.thumbnails)).getAdapter().getItemCount());

        ImageView grey = (ImageView) tile(R.id.thumbnails, 0);
        int thumb = pixel(grey, 5, 5);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.thumbnail_size),
                ((BitmapDrawable) grey.getDrawable()).getBitmap().getWidth());
        // Equal channels show that tile 0's filter turns the green photo grey.
        assertTrue(Color.red(thumb) == Color.green(thumb) && Color.green(thumb) == Color.blue(thumb));
        assertEquals(Color.GREEN, shared.getPixel(5, 5));

        ImageView image = activity.findViewById(R.id.image);
        grey.performClick();
        // The photo takes the thumbnail's colour, so the tapped filter is applied to the full
        // picture.
        assertEquals(thumb, pixel(image, 100, 100));
        tile(R.id.thumbnails, 3).performClick();
        // After tile 3 the green photo reads magenta, not a grey result filtered again, so a tap
        // replaces the current filter.
        assertEquals(Color.MAGENTA, pixel(image, 100, 100));
        // A width of 200 shows the filter ran on the full-size photo, not on a thumbnail.
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void panelsToggleAndBackClosesOneAtATimeThenAsksToCancel() throws Exception {
        openWithFrames();
        activity.findViewById(R.id.filterBtn).performClick();
        // A second tap on the same button closes its panel and hides the ok bar.
        activity.findViewById(R.id.filterBtn).performClick();
        assertEquals(View.GONE, visibility(R.id.filterRl));
        assertEquals(View.GONE, visibility(R.id.okLayout));

        activity.findViewById(R.id.filterBtn).performClick();
        // With both panels open, back closes the filter panel first and the frames panel next.
        // Only then does okLayout hide.
        activity.findViewById(R.id.frameBtn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.okLayout));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.filterRl));
        assertEquals(View.VISIBLE, visibility(R.id.framesRl));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.framesRl));
        assertEquals(View.GONE, visibility(R.id.okLayout));

        // With no panel open, back asks for confirmation, and the positive button finishes the
        // editor.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelsCloseAfterThreeSecondsWithoutATouch() throws Exception {
        openWithFrames();
        activity.findViewById(R.id.filterBtn).performClick();
        activity.findViewById(R.id.frameBtn).performClick();
        // Each interaction restarts the idle timer: 2 s after each of two touches the panel is
        // still open, 4 s after the first.
        for (int i = 0; i < 2; i++) {
            activity.onUserInteraction();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, visibility(R.id.filterRl));
        }
        // One more second makes 3 s since the last touch, and every panel and the ok bar close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, visibility(R.id.filterRl));
        assertEquals(View.GONE, visibility(R.id.framesRl));
        assertEquals(View.GONE, visibility(R.id.okLayout));
    }

    @Test
    public void saveWritesPhotoWithItsMoveAndFrameIntoOneJpeg() throws Exception {
        openWithFrames();
        ImageView image = activity.findViewById(R.id.image);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // Drags the photo 60 px to the right before saving, so the saved picture must show the
        // move.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 70, 10));
        activity.findViewById(R.id.filterBtn).performClick();
        // Saving closes the open filter panel and writes into the files dir's "August Frames"
        // folder.
        activity.findViewById(R.id.saveBtn).performClick();

        assertEquals(View.GONE, visibility(R.id.filterRl));
        File saved = new File(Constant.finalUri.getPath());
        assertEquals(new File(activity.getFilesDir(), "August Frames"), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        View finalImage = activity.findViewById(R.id.finalImage);
        // The JPEG has the size of finalImage, so photo and frame are drawn together into one
        // picture.
        assertEquals(finalImage.getWidth(), jpeg.getWidth());
        assertEquals(finalImage.getHeight(), jpeg.getHeight());
        int middle = jpeg.getHeight() / 2;
        // On the middle row, x=3 reads the frame and x=45 reads black, left of the moved photo,
        // while the centre still reads the green photo.
        assertNear(FRAME_A1, jpeg.getPixel(3, middle));
        assertNear(Color.BLACK, jpeg.getPixel(45, middle));
        assertNear(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 2, middle));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveDialog);

        saved.delete();
        // The toolbar menu's save item also saves; the file deleted just above shows that the file
        // at the new finalUri is newly written.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(new File(Constant.finalUri.getPath()).exists());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndDropsTheDrawingCache() throws Exception {
        openWithFrames();
        // Cleared first, so a uri afterwards would mean a save succeeded.
        Constant.finalUri = null;
        // A plain file with the folder's name stops the folder from being created, so writing
        // fails.
        new File(activity.getFilesDir(), "August Frames").createNewFile();
        activity.findViewById(R.id.saveBtn).performClick();

        assertNull(Constant.finalUri);
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // After a failed save the drawing cache of finalImage is turned off again.
        assertFalse(activity.findViewById(R.id.finalImage).isDrawingCacheEnabled());
    }

    @Test
    public void frameListComesFromTheHostAndIsCached() throws Exception {
        openWithFrames();
        // The host's list has three entries.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.framesRec)).getAdapter().getItemCount());
        activity.findViewById(R.id.frameBtn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.framesRl));
        // Tile 0 is free and hides the premium badge; tile 2 is premium and shows it.
        assertEquals(View.GONE, tile(R.id.framesRec, 0).findViewById(R.id.premium).getVisibility());
        assertEquals(View.VISIBLE, tile(R.id.framesRec, 2).findViewById(R.id.premium).getVisibility());

        // Opening again without clearing mFrameResponce hands the adapter the very same list
        // object.
        open();
        assertSame(Constant.mFrameResponce, ((FramesAdapter) ((RecyclerView) activity.findViewById(R.id.framesRec)).getAdapter()).list);
    }

    @Test
    public void freeFrameIsLaidOverThePhoto() throws Exception {
        openWithFrames();
        activity.findViewById(R.id.frameBtn).performClick();
        tile(R.id.framesRec, 0).performClick();
        ImageView frame = activity.findViewById(R.id.frame);
        // Glide loads the frame on another thread, so the test polls until the corner colour
        // changes.
        waitFor(() -> pixel(frame, 2, 2) == FRAME_1);
    }

    @Test
    public void premiumFrameIsLaidOverOnlyAfterAWatchedAd() throws Exception {
        openWithFrames();
        activity.findViewById(R.id.frameBtn).performClick();
        ImageView frame = activity.findViewById(R.id.frame);

        tile(R.id.framesRec, 2).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof AdDialog);
        // Closing the ad reports false, so the frame stays the one shown at open.
        ad.findViewById(R.id.closeAd).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertEquals(FRAME_A1, pixel(frame, 2, 2));

        tile(R.id.framesRec, 2).performClick();
        // Watching is reported as complete by AdsHandling, so the premium frame then loads.
        ShadowDialog.getLatestDialog().findViewById(R.id.watchAd).performClick();
        waitFor(() -> pixel(frame, 2, 2) == FRAME_3);
    }

    @Test
    public void offlineShowsTheInternetAlertAndFetchesNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and both mobile and wifi disconnected, the editor treats the
        // device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        open();
        activity.findViewById(R.id.frameBtn).performClick();
        // The frame button shows the connection alert instead of opening the panel.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Internet Connection", title.getText().toString());
        assertEquals(View.GONE, visibility(R.id.framesRl));
        // Gives any fetch time to land before checking that nothing was cached.
        Thread.sleep(200);
        idle();
        assertNull(Constant.mFrameResponce);
    }

    @Test
    public void badFramesJsonShowsTheParseErrorAndCachesNothing() throws Exception {
        // frames.url is a system property that points the editor's list request at a malformed
        // list.
        System.setProperty("frames.url", host + "/bad_frames.json");
        open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The parse error toast names the missing premium field, and nothing is cached.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("premium"));
        assertNull(Constant.mFrameResponce);
    }

    @Test
    public void apiCallGetFillsTheFrameList() throws Exception {
        ApiCall.Get(RuntimeEnvironment.getApplication(), host + "/frames.json");
        waitFor(() -> Constant.mFrameResponce != null);
        assertEquals(3, Constant.mFrameResponce.size());
        // Each entry keeps the path and premium flag from the host's list.
        assertEquals(host + "/frame1.png", Constant.mFrameResponce.get(0).getPath());
        assertTrue(Constant.mFrameResponce.get(2).isPremium());

        // Counts Volley's NetworkDispatcher threads before a second call. An equal count
        // afterwards shows Get reuses one request queue, because starting a new queue would add
        // dispatchers.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        Constant.mFrameResponce = null;
        ApiCall.Get(RuntimeEnvironment.getApplication(), host + "/frames.json");
        waitFor(() -> Constant.mFrameResponce != null);
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
