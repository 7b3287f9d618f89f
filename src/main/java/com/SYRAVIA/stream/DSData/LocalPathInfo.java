/*
 * Groups a video's FLV path, image path and ID, each starting empty; Copy overwrites all three
 * unless it is given null.
 */
package com.SYRAVIA.stream.DSData;

public class LocalPathInfo {
	public String mstrFlvPath;
	public String mstrImagePath;
	public String mstrVideoID;
	{
		mstrFlvPath = "";
		mstrImagePath = "";
		mstrVideoID = "";
	};

	public void Copy(LocalPathInfo aoInfo) {
		if (aoInfo != null) {
			this.mstrFlvPath = aoInfo.mstrFlvPath;
			this.mstrImagePath = aoInfo.mstrImagePath;
			this.mstrVideoID = aoInfo.mstrVideoID;
		}
	}
}
