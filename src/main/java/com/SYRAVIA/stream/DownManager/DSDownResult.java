/*
 * Result record for a download that extends DSResult with name, icon, progress and local path
 * fields; only miAPKType gets a value at construction, set to 0.
 */
package com.SYRAVIA.stream.DownManager;

import com.SYRAVIA.stream.DSResultData.DSResult;

public class DSDownResult extends DSResult {
	
	public DSDownResult()
	{
		miAPKType = 0;
	}
	public String mstrPackageID;//下载融合包id
	public String mstrName;
	public String mstrIconUrl;
	public String mstrIconLocal;
	public int miDownType;
	public int miSpeed;
	public int miProgress;
	public int miError;
	public int miAPKType;//1 Mddfile 2. Config file
	public int miKyid;
	public String mstrLocalPath;
}
