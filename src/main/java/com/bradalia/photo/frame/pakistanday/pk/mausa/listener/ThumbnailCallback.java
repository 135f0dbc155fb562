/*
 * Reports the filter of a tapped thumbnail so the caller can apply it.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.listener;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
