/*
 * Live list result: one page of VideoInfo entries with total and page counts, current page and a
 * version string.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoInfo;

import java.util.ArrayList;

public class DSLiveListResult extends DSResult
{
	public int miTotalCount;
	public int miCount;
	public int miCurpage;
	public String version;
	public ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
}
