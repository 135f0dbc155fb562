/*
 * Stand-in for the image cropper library's crop screen: it reads the picture at the intent's uri
 * through the ContentResolver, keeps all of it as the crop, writes it into the app's cache and
 * returns its file uri; a picture it cannot read comes back as the error result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                throw new IOException("Failed to decode the picture at " + getIntent().getData());
            }
            File cropped = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(cropped)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        // Unlike the library's screen, this never waits for the user, so it never returns
        // RESULT_CANCELED.
        finish();
    }
}
