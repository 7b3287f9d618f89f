/*
 * Thin subclass of the platform SurfaceView; the two-argument constructor lets layout inflation
 * build it from XML, and VideoStream passes its holder to the camera.
 */
package com.dorretia.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 摄像头预览用的 SurfaceView，可以写在布局里
 */
public class SurfaceView extends android.view.SurfaceView {
    public SurfaceView(Context context) {
        super(context);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
