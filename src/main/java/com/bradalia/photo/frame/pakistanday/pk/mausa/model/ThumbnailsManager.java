package com.bradalia.photo.frame.pakistanday.pk.mausa.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the thumbnails of the filter strip and runs each one through its own filter.
 */
public class ThumbnailsManager {
    /**
     * Static, so items outlive the screen that added them until clearThumbs runs.
     */
    private static List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        // A new list rather than clear(), so a list already returned by processThumbs keeps its
        // items.
        thumbs = new ArrayList<>();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    /**
     * Each item gets its own small copy of its picture, filtered; the picture the items share
     * stays unchanged.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        for (ThumbnailItem thumb : thumbs) {
            // Scaling first makes a new bitmap, so the filter works on the copy and the shared
            // picture keeps its pixels. Calling this twice filters each thumbnail twice.
            thumb.image = thumb.filter.processFilter(Bitmap.createScaledBitmap(thumb.image, size, size, false));
        }
        return thumbs;
    }
}
