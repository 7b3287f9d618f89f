package com.SYRAVIA.stream.DSResultData;

public class DSPayOrderInfoResult extends DSResult
{
	public String mstrDorretiaID;			//用户ID
	public String mstrPrice;				//购买的价格
	public String mastrInsertTime;		//订单创建时间
	public String mstrPaymenPlatformID;	//支付平台ID
	/**
	 * Order status is a String, "0" unpaid and "1" paid, so compare it as text.
	 */
	public String mstrOrderStatus;		//订单状态	0:未支付,1:已支付
}
