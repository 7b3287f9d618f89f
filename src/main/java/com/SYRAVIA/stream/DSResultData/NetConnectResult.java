package com.SYRAVIA.stream.DSResultData;

public class NetConnectResult extends DSResult
{
	public boolean mbConnect;		//是否连接上
	/**
	 * 0 means no connection, 1 mobile, 2 Wifi. It starts at 0 until set.
	 */
	public int miConnetType;		//连接类型 0-无网络连接 1-移动网络, 2-Wifi
	public boolean mbHasDown = false;
}
