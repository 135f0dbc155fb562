package com.bradalia.photo.frame.pakistanday.pk.mausa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

import frameshost.FramesHost;

/**
 * The start, not a test: Robolectric hosts the app, MainActivity opens with the real manifest and
 * resources, and the home screen is written to target/home.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before MainActivity opens, so any request made while opening finds the host.
        FramesHost.start();
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // setup has laid the window out, so the decor view has a size; a zero size would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(screen));
        // target is relative to the working directory and has to exist already.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
