/*
 * Holds a logged-in user's profile, tokens and status flags; every string starts empty rather than
 * null, and Copy overwrites all fields from another instance.
 */
package com.SYRAVIA.stream.DSData;

public class CKUserLoginInfo {
	public String mstrNickName = "";// 登录昵称
	public String mstrCikeID = "";// 登录用户ID
	public String mstrClientID = "";// 登录用户的ClientID
	public String mstrUserImageUrl = "";// 用户头像
	public String mstrOpenID = "";// 第三方登录OpenID
	public String mstrToken = "";// token
	public String mstrThirdFrom = "";// 第三方账号来源
	public String mstrRefreshToken = "";
	public boolean mbIsThird = false;
	public boolean mbOnLine = false;
	public int miPrice = 0;

	/**
	 * Copies all eleven fields, sharing the string references and copying the primitives; a null
	 * argument leaves this object unchanged instead of throwing.
	 */
	public void Copy(CKUserLoginInfo aoInfo) {
		if (aoInfo != null) {
			mstrNickName = aoInfo.mstrNickName;
			mstrCikeID = aoInfo.mstrCikeID;
			mstrClientID = aoInfo.mstrClientID;
			mstrUserImageUrl = aoInfo.mstrUserImageUrl;
			mstrOpenID = aoInfo.mstrOpenID;
			mstrToken = aoInfo.mstrToken;
			mstrThirdFrom = aoInfo.mstrThirdFrom;
			mstrRefreshToken = aoInfo.mstrRefreshToken;
			mbIsThird = aoInfo.mbIsThird;
			mbOnLine = aoInfo.mbOnLine;
			miPrice = aoInfo.miPrice;
		}
	}
}
