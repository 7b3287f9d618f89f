/*
 * Notification result carrying a stream's video ID and an applicant's ID.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSJoinMultiVideoNotifyResult extends DSResult
{
	public String mstrVideoID;		//主播推流播
	public String mstrDorretiaID;		//申请人ID
}
