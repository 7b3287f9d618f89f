package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoInfo;

import java.util.ArrayList;

//搜索结果
public class SearchResult extends DSResult
{
	public String mstrKeyWord = "";		//搜索内容	
	public int miCount = 0;				//查询结果个数，只有miCount == mVideoList.size() && miCount > 0 才有效
	public ArrayList<VideoInfo> moVideoList = new ArrayList<VideoInfo>(); //列表信息
	public int miTotal = 0;				//排序总数
	public int miCurPage = 0;			//当前页
	public int miPageSize = 0;			//总页数
	public String mstrDatamd5 = "";		//下一次请求的md5
	public int miCachevalid = 0;		//数据有缓存，无缓存
	public int miCachetime = 0;			//超时时间
	/**
	 * The constructor resets every field to the values its initializers already give. A new
	 * SearchResult therefore starts with an empty keyword, an empty list and all counts at zero.
	 */
	public SearchResult()
	{
		mstrKeyWord = "";		
		miCount = 0;				//查询结果个数，只有miCount == mVideoList.size() && miCount > 0 才有效
		moVideoList.clear();
		miTotal = 0;				//排序总数
		miCurPage = 0;			//当前页
		miPageSize = 0;			//总页数
		mstrDatamd5 = "";		//下一次请求的md5
		miCachevalid = 0;		//数据有缓存，无缓存
		miCachetime = 0;			//超时时间
	}
}
