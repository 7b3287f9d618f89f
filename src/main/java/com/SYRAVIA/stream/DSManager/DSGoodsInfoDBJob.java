/*
 * Holds a job type number and a list of goods entries; the constructor starts the list empty so
 * callers can add to it at once.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSData.GoodsInfo;

import java.util.ArrayList;

public class DSGoodsInfoDBJob {
	public int miType;
	public ArrayList<GoodsInfo> moGoodsInfoList;
	public DSGoodsInfoDBJob()
	{
		moGoodsInfoList = new ArrayList<GoodsInfo>();
	}
}
