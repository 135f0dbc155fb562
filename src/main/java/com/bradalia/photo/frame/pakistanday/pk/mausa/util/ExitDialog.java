/*
 * Builds a title-less confirm dialog for leaving. Yes dismisses it and finishes every activity in
 * the task's affinity, and no only dismisses it.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;

/**
 * Asks before leaving the app: yes finishes it, no stays.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        // The context must be an Activity, because yes casts it in order to call finishAffinity.
        findViewById(R.id.exitYes).setOnClickListener(v -> {
            dismiss();
            ((Activity) context).finishAffinity();
        });
        findViewById(R.id.exitNo).setOnClickListener(v -> dismiss());
    }
}
