/*
 * Builds a title-less dialog that previews the picture at Constant.finalUri, with an OK button
 * that only dismisses it.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;

/**
 * Shows the picture just saved, at Constant.finalUri.
 */
public class SaveDialog extends Dialog {

    public SaveDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // finalUri is read once, while the dialog is built, so it must already point at the saved
        // file.
        setContentView(R.layout.dialog_save);
        ((ImageView) findViewById(R.id.savedImage)).setImageURI(Constant.finalUri);
        findViewById(R.id.saveOk).setOnClickListener(v -> dismiss());
    }
}
