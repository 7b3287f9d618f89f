/*
 * Builds or rebinds one text view per item. getItem first checks the index against getItemsCount.
 * bindText then reuses convertView or creates a view, finds its TextView, and sets the text and
 * colour. Observers are kept in a DataSetObservable.
 */
package com.SYRAVIA.stream.Wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows each item as text: in a plain TextView, or in the TextView
 * itemTextResource of the layout itemResource.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** Default text color */
    private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /** Default text size (sp) of the plain TextView */
    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;
    /**
     * The colour is applied on every bind, so a change reaches recycled views as they are rebound.
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Constructor: the items are plain TextViews.
     * @param context the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        // Resource IDs of 0 mean no layout is used, and each item is a plain TextView.
        this(context, 0, 0);
    }

    /**
     * Constructor
     * @param context the current context
     * @param itemResource the layout of an item
     * @param itemTextResource the id of the TextView inside itemResource
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    /**
     * Sets the text color of the items built or rebuilt from now on.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @return the text of the item at index
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices give null, not an empty item; WheelVerticalView only asks for
        // in-range or wrapped indices and uses getEmptyItem beyond the ends.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return bindText(convertView, parent, getItemText(index));
    }

    /**
     * The empty item is an item view without text, as high as the others.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return bindText(convertView, parent, "");
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    private View bindText(View convertView, ViewGroup parent, CharSequence text) {
        View view = convertView;
        if (view == null) {
            if (itemResourceId != 0) {
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                // setTextSize(float) takes sp, so the plain item scales with the user's font
                // setting.
                textView.setTextSize(DEFAULT_TEXT_SIZE);
                textView.setLines(1);
                view = textView;
            }
        }
        // With a text ID, the layout must contain that TextView. With a layout but text ID 0, the
        // layout's root must itself be a TextView, or the cast throws.
        TextView textView = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
        textView.setText(text);
        textView.setTextColor(textColor);
        return view;
    }
}
