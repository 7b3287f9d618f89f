/*
 * Wraps a list of VideoImageInfo entries, created empty, with the status fields inherited from
 * DSResult.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoImageInfo;

import java.util.ArrayList;

//获取VideoImag结果
public class DSGetVideoImgResult extends DSResult
{
	public ArrayList<VideoImageInfo> moVideoImageInfoList = new ArrayList<VideoImageInfo>();
}
