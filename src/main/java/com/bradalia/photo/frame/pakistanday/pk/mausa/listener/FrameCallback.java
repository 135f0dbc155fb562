/*
 * Reports a tapped frame's picture address and whether it is premium.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.listener;

public interface FrameCallback {
    void onFrameClick(String path, boolean isPremium);
}
