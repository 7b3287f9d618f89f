/*
 * Holds a user's channel list and the number of channels that user has created in all.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.UserFixChannelInfo;

import java.util.ArrayList;

//用于请求推荐频道，获取用户频道列表
public class DSUserFixChannelResult extends DSResult
{
	public ArrayList<UserFixChannelInfo> moChannellist = new ArrayList<UserFixChannelInfo>();	//频道列表
	/**
	 * Stays 0 when the count is not filled in.
	 */
	public int miChannelTotleCreateNum = 0; //用户一共创建了多少频道
}
