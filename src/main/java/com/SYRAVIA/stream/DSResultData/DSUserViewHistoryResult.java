package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoInfo;

import java.util.ArrayList;

//用户的登陆浏览历史
public class DSUserViewHistoryResult extends DSResult
{
	//查询的起始位置 0为开始
	public int miCurPage;
	//总数
	public int miTotalCount;
	//返回的查询结果
	public ArrayList<VideoInfo> moHistoryVideoList = new ArrayList<VideoInfo>();	//历史列表
}
