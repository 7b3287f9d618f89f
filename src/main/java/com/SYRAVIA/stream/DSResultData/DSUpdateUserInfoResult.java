/*
 * Result of updating user info: nickname, portrait and an ID, on top of DSResult.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSUpdateUserInfoResult extends DSResult
{
	public String mstrNickName;
	public String mstrPortrait;
	public String mstrCikcikID;
}
