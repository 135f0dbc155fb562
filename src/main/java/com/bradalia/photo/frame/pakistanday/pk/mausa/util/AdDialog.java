/*
 * Builds a title-less dialog that offers an ad. Watch dismisses it and asks AdsHandling for a
 * rewarded ad, which reports back through the same callback. Close dismisses it and reports false
 * at once.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.AdCallBack;

/**
 * Offers an ad that unlocks a premium frame; the callback hears whether it was watched.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context, AdCallBack adCallBack) {
        super(context);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        findViewById(R.id.watchAd).setOnClickListener(v -> {
            dismiss();
            AdsHandling.getInstance().rewardedAd(adCallBack);
        });
        findViewById(R.id.closeAd).setOnClickListener(v -> {
            dismiss();
            adCallBack.onAd(false);
        });
    }
}
