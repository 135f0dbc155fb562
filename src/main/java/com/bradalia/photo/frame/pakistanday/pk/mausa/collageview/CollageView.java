package com.bradalia.photo.frame.pakistanday.pk.mausa.collageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo in the editor; MultiTouchListener moves, scales and rotates it.
 */
public class CollageView extends AppCompatImageView {

    /**
     * The two-argument constructor is the one Android calls when inflating this view from a
     * layout.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
