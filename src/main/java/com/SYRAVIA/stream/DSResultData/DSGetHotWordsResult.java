/*
 * Hot word result with a word type, a catch time and a list of HotWordsInfo.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.HotWordsInfo;

import java.util.ArrayList;

//推荐词数据
public class DSGetHotWordsResult extends DSResult
{
	/**
	 * Stays 1 when nothing sets it; miCatchTime likewise starts at 0.
	 */
	public int miHotWordType = 1;			//热搜类型 1小编，2主播
	public int miCatchTime = 0;				//超时时间
	public ArrayList<HotWordsInfo> moHotwordsList = new ArrayList<HotWordsInfo>();
}
