/*
 * Phone user registration result with user ID, name, portrait and status, plus an error code and
 * message, all as strings.
 */
package com.SYRAVIA.stream.DSResultData;

//注册手机用户结果
public class DSRegPhoneUserResult extends DSResult
{
	public String mstrDorretiaID;
	public String mstrErrorCode;
	public String mstrErrorMsg;
	public String mstrDorretiaName;
	public String mstrPortrait;
	public String mstrUserStatus;
}
