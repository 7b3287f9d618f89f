/*
 * Pay user info result: the last purchase price and the registration time, both as strings.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSPayUserInfoResult extends DSResult
{
	public String mstrPrice;					//该用户上次购买的价格
	public String mstrRegisterTime;			//该用户上次注册的时间
}
