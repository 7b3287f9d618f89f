/*
 * Holds one page of channel categories and their total count, alongside the status fields
 * inherited from DSResult.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.ChannelCategoryInfo;

import java.util.ArrayList;

public class DSFixChannelCategoryResult extends DSResult
{
	public int miTotalCount;
	/**
	 * Starts empty rather than null, so readers can iterate it without a null check.
	 */
	public ArrayList<ChannelCategoryInfo> moList = new ArrayList<ChannelCategoryInfo>();
}
