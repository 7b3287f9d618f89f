package com.SYRAVIA.stream.DSResultData;

//获取Rtmp推送地址结果
public class DSGetPushUrlResult extends DSResult
{
	//返回推流地址
	public String mstrPushUrl;
	//随机数
	public String mstrPushToken;
	//流名称
	public String mstrVideoID;
	//有效时间
	public int miValidTime;
	//有效时间剩余
	public int miRemainTime;
	//结果首次返回时间
	public long mlFirstGetTime;
	//广播地址
	public String mstrBrocastUrl;
	//用户ID
	public String mstrCikeID;
}
