/*
 * Index list result: a page of UserFixChannelInfo channels with the page count, totals, viewer
 * counts, current page and cache time.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.UserFixChannelInfo;

import java.util.ArrayList;

//主播的索引列表
public class DSIndexListResult extends DSResult
{	
	/**
	 * Starts empty, not null.
	 */
	public ArrayList<UserFixChannelInfo> moChannelInfoList = new ArrayList<UserFixChannelInfo>();	//频道列表
	public int miCount ;	//本页返回的数据条数。
	public int miTotalCount;
	public int miTotalViewerCount;
	public int miInstantTotalViewerCount;
	public int miCurPage;
	public int miCachetime;			//超时时间
}
