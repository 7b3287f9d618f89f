/*
 * Result record carrying a stream's video ID and an applicant's ID, on top of the DSResult status
 * fields.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSChildVideoPushNotifyResult extends DSResult
{
	public String mstrVideoID;		//主播推流播
	public String mstrDorretiaID;		//申请人ID
}
