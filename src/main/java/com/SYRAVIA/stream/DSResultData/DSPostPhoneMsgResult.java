/*
 * Result of posting a phone message: a prompt text and a cache time, held as a string.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSPostPhoneMsgResult extends DSResult
{
	public String mstrMessage;		//提示消息
	public String mstrCacheTime;	//超时时间
}
