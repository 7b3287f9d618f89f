package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoInfo;

import java.util.ArrayList;

//播放历史记录结果
public class DSWatchHistoryResult extends DSResult
{
	public int miTotalCount;				//列表总数
	public int miCount;					//查询结果个数，只有miCount == mVideoList.size() && miCount > 0 才有效
	public ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>(); //列表信息
	public String version; 					///点播的MD5值，只有在version不同时，请求页面才有效
	/**
	 * miCurpage counts pages while miTotalCount counts list items, so the two are not comparable.
	 */
	public int miCurpage;                       //当前页数
}
