/*
 * Robolectric tests of the saved-creations screen. The screen lists the pictures in the app's
 * "August Frames" folder in a three-column grid, shows the empty view when there are none, opens a
 * tapped picture in ImageViewActivity, and shows the change after a delete when it resumes. setUp
 * resets Constant.savedImagesList, which is static and would otherwise carry one test's list into
 * the next.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.activity;

import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.idle;
import static com.bradalia.photo.frame.pakistanday.pk.mausa.AppTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.MainActivity;
import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    private File folder;

    @Before
    public void setUp() {
        Constant.savedImagesList = null;
        // Tests write pictures straight into the folder the screen lists; the editor's save test
        // in ImageActivityTest checks that saves land in the same folder.
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "August Frames");
    }

    private static RecyclerView grid(CreationActivity activity) {
        // Idling lets the RecyclerView lay out, so holders exist and counts are current.
        idle();
        return activity.findViewById(R.id.imageRec);
    }

    @Test
    public void myCreationsButtonShowsSavedPicturesInThreeColumns() throws Exception {
        // Two written files should give an item count of two.
        writePicture(new File(folder, "Image-1.jpg"), 40, 40, Color.RED);
        writePicture(new File(folder, "Image-2.jpg"), 40, 40, Color.BLUE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's creations button must start CreationActivity; that intent is then used
        // to build the screen.
        main.findViewById(R.id.creationBtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), next.getComponent().getClassName());

        CreationActivity activity = Robolectric.buildActivity(CreationActivity.class, next).setup().get();
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void withNothingSavedTheEmptyViewShows() {
        // Built with nothing written, the grid has no items and no_data is visible.
        CreationActivity activity = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void tileOpensThePictureAndDeletingTheLastLeavesTheEmptyView() throws Exception {
        File picture = writePicture(new File(folder, "Image-1.jpg"), 40, 40, Color.RED);
        // an earlier visit has loaded the list, so this one shows the ads
        Robolectric.buildActivity(CreationActivity.class).setup();
        // Only this second instance is checked; its banner slot holds the single placeholder
        // child.
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        CreationActivity activity = controller.get();
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.ad_container)).getChildCount());

        // Tapping tile 0 sets Constant.finalUri to that file's uri and starts the viewer.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(picture), Constant.finalUri);

        // The viewer is built from the same intent and reads finalUri, so delete removes the file
        // on disk and finishes the viewer.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, next).setup().get();
        viewer.findViewById(R.id.deleteBtn).performClick();
        assertFalse(picture.exists());
        assertTrue(viewer.isFinishing());

        // Pausing and resuming makes the screen reload from disk. With its one picture gone, the
        // grid is empty, the empty view shows, and both ad slots are left with no children.
        controller.pause().resume();
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_native)).getChildCount());
    }
}
