package com.SYRAVIA.stream.Wheel;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param index the index of clicked item
     */
    void onItemClicked(AbstractWheel wheel, int index);
}
