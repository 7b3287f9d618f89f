/*
 * Pairs a video ID with an image path, both starting empty; Copy overwrites both unless it is
 * given null.
 */
package com.SYRAVIA.stream.DSData;

public class VideoImageInfo {
	public String mstrVideoID;// 视频id
	public String mstrImageUrl;// 图片路径
	{
		mstrVideoID = "";
		mstrImageUrl = "";
	};

	public void Copy(VideoImageInfo aoInfo) {
		if (aoInfo != null) {
			this.mstrVideoID = aoInfo.mstrVideoID;
			this.mstrImageUrl = aoInfo.mstrImageUrl;
		}
	}
}
