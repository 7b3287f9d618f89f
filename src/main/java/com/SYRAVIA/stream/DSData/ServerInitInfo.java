package com.SYRAVIA.stream.DSData;

public class ServerInitInfo {
	public String mstrAgreementUrl; // 协议网页地址
	public String mstrWebIncomeUrl; // 主播收益网页地址
	public int miQiminterval;//七牛插件切帧的长度间隔

	public int miPicUploadSwitch;// 截帧上传开关
	/**
	 * Given in seconds, whereas miCacheTime states no unit.
	 */
	public int miPicUploadInterval;// 截帧上传时间间隔，单位s
	public int miPicUploadCount;// 截帧上传个数控制
	public int miCacheTime;// 缓存时间
}
