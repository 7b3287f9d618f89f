/*
 * A FrameLayout that reports every touch reaching it as handled.
 */
package com.SYRAVIA.stream.Main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root frame of the overlay fragments on the record screen. It takes every touch its children
 * leave, so a tap on the overlay never reaches the camera controls underneath.
 */
public class TouchFrame extends FrameLayout {
    public TouchFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true also claims ACTION_DOWN, so the rest of the gesture is delivered here as
        // well.
        return true;
    }
}
