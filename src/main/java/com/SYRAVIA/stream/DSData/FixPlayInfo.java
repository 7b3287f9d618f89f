package com.SYRAVIA.stream.DSData;

//固定播放
public class FixPlayInfo {
	/**
	 * Date and time are kept as two separate strings; neither is parsed or checked here.
	 */
	public String mstrDate;// 播放的日期，yyyy-MM-dd
	public String mstrTime;// 播放的时间,hh:mm:ss
	public String mstrContent;// 广告内容
	public String mstrID;
}
