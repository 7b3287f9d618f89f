/*
 * Download result for one download: progress, speed, error, type, name, package ID, and the local
 * and icon paths as public fields. The DSResult status fields come with it, where miNetError
 * starts at -1 and miResult at 1.
 */
package com.SYRAVIA.stream.DSResultData;

//下载结果
public class DSDownResult extends DSResult
{
	public int miKyid;
	public int miProgress;
	public String mstrPackageID;
	public int miSpeed;
	public String mstrName;
	public String mstrLocalPath;
	public String mstrIconUrl;
	public String mstrIconLocal;
	public int miError;
	public int miDownType;
	
//    0 为QS游戏安装，
//    1为更新程序，
//    2为QS游戏更新，
//    3 为Loonie游戏安装，
//    4为Loonie游戏更新
    public int miAPKType = 0;
}
