/*
 * Column channel list result with three lists (top channels, channels and live videos), plus total
 * count, current page and a data type code.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;

import java.util.ArrayList;

public class DSGettheColumnChannelListResult extends DSResult
{
	/**
	 * All three lists start empty rather than null, so any of them can be iterated whatever
	 * miDataType says.
	 */
	public ArrayList<UserFixChannelInfo> moTopList = new ArrayList<UserFixChannelInfo>();		//置顶的频道列表
	public ArrayList<UserFixChannelInfo> moChannelList = new ArrayList<UserFixChannelInfo>();	//频道列表
	public ArrayList<VideoInfo> moLiveList = new ArrayList<VideoInfo>();						//直播列表
	
	public int miTotalCount;		//总条数
	public int miCurPage;			//当前页数
	
	
	public int miDataType;			//数据类型, 0-频道列表，1-置顶的频道列表，2-网络电台直播列表
}
