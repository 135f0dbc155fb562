/*
 * Stand-in for the photo filters library, which no registry serves: a few colour filters.
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.Arrays;
import java.util.List;

public final class FilterPack {

    /**
     * Gives four fixed colour-matrix filters, ignoring context, unlike the library's larger set of
     * named preset filters.
     */
    public static List<Filter> getFilterPack(Context context) {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.2f, 1f, 0.7f, 1f);
        ColorMatrix sepia = new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        return Arrays.asList(new Filter(grey), new Filter(warm), new Filter(sepia), new Filter(invert));
    }
}
