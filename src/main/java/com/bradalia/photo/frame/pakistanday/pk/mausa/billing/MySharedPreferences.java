/*
 * Stores a single purchased flag in the app's default SharedPreferences under one key.
 * setIsPurchased writes it with apply, which saves asynchronously, and getIsPurchased reads it,
 * returning false until a value has been stored.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {
    private static String IS_PURCHASED = "pref_is_purchased";

    public static void setIsPurchased(Context context, boolean prefValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(IS_PURCHASED, prefValue);
        editor.apply();
    }

    public static boolean getIsPurchased(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(IS_PURCHASED, false);
    }
}
