/*
 * Carries a fixed channel's play list as FixPlayInfo entries, with the DSResult status fields.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.FixPlayInfo;

import java.util.ArrayList;

//定频道播放列表结果
public class DSFixChannelPlayListResult extends DSResult
{
	/**
	 * Starts empty, not null.
	 */
	public ArrayList<FixPlayInfo> moPlayList = new ArrayList<FixPlayInfo>();//播放记录列表
}
