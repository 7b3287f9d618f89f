/*
 * Collection result holding a list of CollectionInfo entries, created empty, with the status
 * fields from DSResult.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.CollectionInfo;

import java.util.ArrayList;

//收藏视频的返回结果
public class DSUserCollectionResult extends DSResult
{
	public ArrayList<CollectionInfo> moVideoList = new ArrayList<CollectionInfo>();	//视频列表;

}
