/*
 * Displays the picture at Constant.finalUri, which the creations grid sets before starting this
 * screen; the delete button removes that file from disk and from Constant.savedImagesList, then
 * closes the screen.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;

import java.io.File;

/**
 * Shows one saved picture, Constant.finalUri, and deletes it on request.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ((ImageView) findViewById(R.id.viewImage)).setImageURI(Constant.finalUri);

        findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPath gives a filesystem path only for file-scheme uris such as Uri.fromFile.
                // remove finds the list entry because File equality compares paths.
                File file = new File(Constant.finalUri.getPath());
                file.delete();
                Constant.savedImagesList.remove(file);
                // finish returns to the screen that started this one without reporting a result.
                finish();
            }
        });
    }
}
