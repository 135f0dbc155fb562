/*
 * Pairs a thumbnail bitmap with its filter; both fields are public and mutable.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
}
