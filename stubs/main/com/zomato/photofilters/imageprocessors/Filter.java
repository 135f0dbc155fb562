/*
 * Stand-in for the photo filters library's Filter: a colour matrix worked on a picture's pixels.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Filter {

    private final ColorMatrix colorMatrix;

    public Filter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    /** Returns a new picture: the input through this filter; the input stays as it was. */
    public Bitmap processFilter(Bitmap inputImage) {
        // The library instead alters the given bitmap in place.
        Bitmap output = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(output).drawBitmap(inputImage, 0, 0, paint);
        return output;
    }
}
