/*
 * Robolectric tests of the home screen. They cover start-up state, the camera and gallery routes
 * that take a picture through the cropper into the editor, the permission prompt, the outside-page
 * links and the exit dialog. setUp builds the activity, runs the looper and clears both the
 * recorded start requests and the static picture state in Constant, so each test sees only the
 * intents its own clicks start. Results from started screens are fed back with receiveResult in
 * the order the real screens send them: camera or chooser first, then the cropper.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa;

import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.idle;
import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.bradalia.photo.frame.pakistanday.pk.mausa.activity.ImageActivity;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.ExitDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup drives create, start, resume and visible, so the banner and the permission request
        // made at start already exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // After this, getNextStartedActivity returns only what the test's own clicks start.
        shadowOf(activity).clearNextStartedActivities();
        // Constant's fields are static and outlive a test, so a picture from an earlier test must
        // not satisfy a later assertion.
        Constant.cameraBitmap = null;
        Constant.cropUri = null;
    }

    /** Answers the cropper's request the way the stand-in's crop screen does. */
    private void crop() {
        // The cropper request must be the next start; anything started in between fails the
        // class-name check.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), request.getComponent().getClassName());
        // Creating CropImageActivity from the request lets it settle its result code and intent,
        // which are then delivered to the home screen as if the cropper had returned.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, request).create().get());
        shadowOf(activity).receiveResult(request, cropper.getResultCode(), cropper.getResultIntent());
    }

    /**
     * Checks what the editor receives: the size and middle pixel match the written picture,
     * cropUri is a file uri, and ImageActivity is the next start. For a 60x40 picture the pixel
     * checked is (30, 20).
     */
    private void assertEditorOpensWith(int width, int height, int color) {
        assertEquals(width, Constant.cameraBitmap.getWidth());
        assertEquals(height, Constant.cameraBitmap.getHeight());
        assertEquals(color, Constant.cameraBitmap.getPixel(width / 2, height / 2));
        assertEquals("file", Constant.cropUri.getScheme());
        assertEquals(ImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startHidesActionBarFillsBannerAndAsksPermissions() {
        assertFalse(activity.getSupportActionBar().isShowing());
        // One child is the label AdsHandling places in the banner slot while the app is not
        // purchased.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.ad_container)).getChildCount());
        // Both permissions are requested together, in this order, at start.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void cameraPictureGoesThroughCropperIntoEditor() throws Exception {
        // Granting the camera permission first makes the click go straight to the capture intent
        // instead of the explanation dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.cameraBtn).performClick();

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to a content uri under the app's provider. The test creates
        // the matching file, temp.png in the external pictures dir, itself before returning
        // RESULT_OK.
        assertEquals(Uri.parse("content://" + activity.getPackageName() + ".provider/pictures/temp.png"),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writePicture(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.png"), 60, 40, Color.RED);
        // The result carries no data, so the picture can only come from the file written above.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        crop();

        assertEditorOpensWith(60, 40, Color.RED);
    }

    @Test
    public void cameraWithoutPermissionAsksAgain() {
        // With the camera permission denied, the click shows an explanation dialog instead of
        // starting the camera.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.cameraBtn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera Permission", shadowOf(dialog).getTitle().toString());
        // The neutral button requests CAMERA alone again, and nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPictureGoesThroughCropperIntoEditor() throws Exception {
        activity.findViewById(R.id.galleryBtn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The picked picture is returned as a file uri in the result data.
        File picked = writePicture(new File(activity.getCacheDir(), "picked.png"), 30, 50, Color.BLUE);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop();

        assertEditorOpensWith(30, 50, Color.BLUE);
    }

    @Test
    public void cropperErrorShowsItsMessageAndOpensNothing() throws Exception {
        activity.findViewById(R.id.galleryBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        File notAPicture = new File(activity.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notAPicture.toPath(), "text".getBytes());
        // A text file returned as the pick makes the cropper fail to decode it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        crop();

        // The toast carries the cropper's error text, no editor starts, and cropUri stays null.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to decode the picture"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Constant.cropUri);
    }

    @Test
    public void rateMoreAppsAndPrivacyOpenTheirPages() {
        int[] buttons = {R.id.rateBtn, R.id.moreAppBtn, R.id.privacyBtn};
        // The rate page is the store details address plus the package name; the other two pages
        // are string resources used unchanged.
        String[] pages = {"https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                activity.getString(R.string.more_apps_url), activity.getString(R.string.privacy_policy_url)};
        // Each button must start one VIEW intent, checked in button order.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void backAsksBeforeExit() {
        // First round: no closes the dialog and leaves the activity running.
        activity.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Second round: yes finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitYes).performClick();
        assertTrue(activity.isFinishing());
    }
}
