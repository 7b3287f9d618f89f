/*
 * Wraps one VideoInfo for a recorded video, created up front so it is not null.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.VideoInfo;

//录制视频信息
public class DSRecordVideoInfoResult extends DSResult
{
	public VideoInfo moVideoInfo = new VideoInfo();
}
