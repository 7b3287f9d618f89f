/*
 * Danmu fetch result that pairs a list of DanmuInfo with a list of GoodsReceivedInfo, plus a
 * count, a begin time and a version string.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.DanmuInfo;
import com.SYRAVIA.stream.DSData.GoodsReceivedInfo;

import java.util.ArrayList;

//获取弹幕结果
public class DSGetDanmuResult extends DSResult
{
	public int miCount;
	public long mlBeginTime;
	/**
	 * Both lists start empty, so a result with no entries still gives lists that can be iterated.
	 */
	public ArrayList<DanmuInfo> mDanmuList = new ArrayList<DanmuInfo>();
	public ArrayList<GoodsReceivedInfo> mGoodsReceivedList = new ArrayList<GoodsReceivedInfo>();
	public String mstrVersion;
}
