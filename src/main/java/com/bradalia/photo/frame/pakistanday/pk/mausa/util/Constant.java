package com.bradalia.photo.frame.pakistanday.pk.mausa.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.Frames;

import java.io.File;
import java.util.List;

/**
 * State the screens hand on to one another, and the links to the app's outside pages.
 */
public class Constant {
    /**
     * Static fields live as long as the process, not the screen; in a new process they all start
     * null.
     */
    public static Bitmap cameraBitmap;
    public static Uri cropUri;
    public static Uri finalUri;
    public static List<File> savedImagesList;
    public static List<Frames> mFrameResponce;
    public static String selectedFrame;

    /**
     * The app-open ad belongs to the ad network, which AdsHandling only stands in for and which
     * keeps no app-open ad: there is none pending to drop.
     */
    public static void setOpenAppAdNull(Context context) {
    }

    public static void rateUs(Context context) {
        // rate_url is completed by the package name, giving the store's details page for this app.
        open(context, context.getString(R.string.rate_url) + context.getPackageName());
    }

    public static void MoreApps(Context context) {
        open(context, context.getString(R.string.more_apps_url));
    }

    public static void privacyPolicy(Context context) {
        open(context, context.getString(R.string.privacy_policy_url));
    }

    private static void open(Context context, String url) {
        // Started without FLAG_ACTIVITY_NEW_TASK, so context has to be an Activity. With no app to
        // open the address this throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
