package com.SYRAVIA.stream.DSData;

//弹幕信息
public class DanmuInfo {
	public String mstrUserCikeID;// 发送用户的CiscikID
	public String mstrUserCikeNickName;// 发送用户的ciscikNickName
	public String mstrContent;// 发送的弹幕信息
	/**
	 * Milliseconds of video time, the same unit as VideoInfo.mlCurTime, not wall-clock time.
	 */
	public long mlShowTime;// 发送弹幕的视频时间，单位毫秒
}
