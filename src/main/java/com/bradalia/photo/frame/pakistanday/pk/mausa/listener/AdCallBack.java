/*
 * Reports how an ad offer ended: true if watched completely, false if closed.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.listener;

public interface AdCallBack {
    void onAd(boolean isWatchedCompletely);
}
