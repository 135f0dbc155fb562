package com.bradalia.photo.frame.pakistanday.pk.mausa.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.billing.MySharedPreferences;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.AdCallBack;

/**
 * Stand-in for the ad network, which is not rebuilt here: banner and native slots get a plain
 * placeholder labelled as an ad, interstitials show nothing and a rewarded ad counts as watched
 * completely. Once the app is purchased no placeholder shows.
 */
public class AdsHandling {

    private static AdsHandling instance;

    public static AdsHandling getInstance() {
        if (instance == null) {
            instance = new AdsHandling();
        }
        return instance;
    }

    public void bannerAd(Activity activity, FrameLayout container) {
        placeholder(activity, container, "Ad");
    }

    public void nativeAd(Activity activity, FrameLayout container, String size) {
        placeholder(activity, container, "Ad (" + size + ")");
    }

    /**
     * Shows nothing and calls nothing back, so callers must not wait on it.
     */
    public void interstitialAd(Activity activity) {
    }

    public void rewardedAd(AdCallBack adCallBack) {
        // Answers at once on the calling thread, before rewardedAd returns.
        adCallBack.onAd(true);
    }

    private void placeholder(Activity activity, FrameLayout container, String label) {
        // When purchased the container is left as it is, existing children included.
        if (MySharedPreferences.getIsPurchased(activity)) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText(label);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        // 50 dp in pixels; at density 2 this is 100 px.
        ad.setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        // Cleared first, so repeated calls leave a single placeholder.
        container.removeAllViews();
        container.addView(ad);
    }
}
