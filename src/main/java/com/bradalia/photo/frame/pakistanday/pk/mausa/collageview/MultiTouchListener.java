package com.bradalia.photo.frame.pakistanday.pk.mausa.collageview;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view, two fingers pinch to scale it and twist to rotate it. Points are
 * read in the view's own coordinates, which follow the view as it moves, so each move is
 * measured against where the fingers first landed.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float startX, startY, startSpan, startAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                startAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchors the drag on the finger that stays, so lifting one of two fingers does
                // not make the view jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(remaining);
                startY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Points are in the view's scaled coordinates, so the same finger distance
                    // reads smaller once scaled; multiplying by the current scale keeps it.
                    // Example: span 100 to 200 at scale 1 gives 2.
                    float scale = view.getScaleX() * span(event) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Angles are measured in the view's rotated frame, so the change is added to
                    // the current rotation. Example: fingers along x (0°), then one straight below
                    // (90°), gives 90.
                    view.setRotation(view.getRotation() + angle(event) - startAngle);
                } else {
                    float[] delta = {event.getX() - startX, event.getY() - startY};
                    // Turns the finger movement in the view's scaled, rotated frame into parent
                    // units. Translation is not applied to vectors. Example: 10,10 to 40,25 at
                    // scale 1 moves the view 30,15.
                    view.getMatrix().mapVectors(delta);
                    view.setTranslationX(view.getTranslationX() + delta[0]);
                    view.setTranslationY(view.getTranslationY() + delta[1]);
                }
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    private static float span(MotionEvent event) {
        // Uses only the first two pointers; a third finger is ignored.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
