package com.bradalia.photo.frame.pakistanday.pk.mausa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Pictures that tests write, and waits on the main looper. */
public class AppTesting {

    public static File writePicture(File file, int width, int height, int color) throws Exception {
        // Lets tests write into folders the app has not made yet.
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // The extension picks the format: .png, or else JPEG at quality 100, whose colours may
            // drift a little.
            picture.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Runs what the main looper holds, layout frames included. */
    public static void idle() {
        // 50 ms of looper time lets posted and briefly delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until done, while other threads (Volley, Glide) work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling plus 25 ms of real sleep, about 5 s, then the assertion
        // fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            // Real sleep gives the background threads time; idling the looper does not move them
            // on.
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
