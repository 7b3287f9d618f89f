/*
 * Supplies wheel item labels from a fixed array. CharSequence items are passed through unchanged,
 * and any other item is converted with toString.
 */
package com.SYRAVIA.stream.Wheel;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	// items
	private T items[];
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		// The array is stored as given, so item text and count follow its contents.
		this.items = items;
	}
    
    /**
     * Constructor
     *
     * @param context the current context
     */
	public ArrayWheelAdapter(Context context,T items[],int itemResource,int itemTextResource) {
		super(context, itemResource, itemTextResource);
		this.items = items;
	}	
	
	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes, such as -1 or items.length, yield null rather than throwing.
		if (index >= 0 && index < items.length) {
		    T item = items[index];
		    if (item instanceof CharSequence) {
				return (CharSequence) item;
		    }
		    return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
