package com.SYRAVIA.stream.Wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible. Useful for optimize Wheel work.
     *                    May be null if it the first call to the method.
     * @param parent the parent that this view will eventually be attached to
     * @return the view of the item
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     *
     * @return the count of Wheel items
     */
    int getItemsCount();

    /**
     * @param convertView the old view to reuse if possible. Useful for optimize Wheel work.
     *                    May be null if it the first call to the method.
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
