/*
 * Heartbeat result carrying a stream name and a numeric command code.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSLiveHeartBeatResult extends DSResult
{
	public String mstrVideoID;	//流名称
	public int miCommand;		//命令
}
