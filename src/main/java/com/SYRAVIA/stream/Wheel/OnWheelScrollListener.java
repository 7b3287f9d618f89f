package com.SYRAVIA.stream.Wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the scrolling is started
 * The onScrollingFinished() method is called when the scrolling is finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling is started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(AbstractWheel wheel);
    
    /**
     * Callback method to be invoked when scrolling is finished.
     * @param wheel the wheel view
     */
    void onScrollingFinished(AbstractWheel wheel);
}
