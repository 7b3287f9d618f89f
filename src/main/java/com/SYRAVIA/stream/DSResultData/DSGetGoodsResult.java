/*
 * Result holding a count and a list of GoodsInfo entries, alongside the DSResult status fields.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.GoodsInfo;

import java.util.ArrayList;

//获取人气结果
public class DSGetGoodsResult extends DSResult
{
	public int miCount;
	public ArrayList<GoodsInfo> mGoodsList = new ArrayList<GoodsInfo>();
}
