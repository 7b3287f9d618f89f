/*
 * Result of a fixed channel history request: a page of recorded videos with total count, page
 * number and version, plus an optional live entry.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoInfo;

import java.util.ArrayList;

//定频道直播历史录像获取结果
public class DSFixChannelHistoryResult extends DSResult 
{
	public int miTotalCount;				//列表总数
	public ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>(); //列表信息
	public String version; 					///定频道的MD5值，只有在version不同时，请求页面才有效
	public int miCurpage;                       //当前页数
    /**
     * Stays null unless a live entry is set, so check it before use, unlike mVideoList, which
     * starts empty.
     */
    public VideoInfo  moLiveInfo = null ;

}
