/*
 * Login result holding the user's ID, name, header URL and platform, plus the boolean mbIsThird.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSLoginResult extends DSResult
{
	public String mstrCikeID;
	public String mstrCikeName;
	public String mstrHeaderUrl;
	public String mstrPlatform;
	public boolean mbIsThird;
}
