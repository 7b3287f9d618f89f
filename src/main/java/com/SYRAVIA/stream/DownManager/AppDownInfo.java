/*
 * Mutable record of one download's state that is passed between the downloader, its progress
 * thread and the handler. The status codes say which stage the download is at and the error codes
 * say why it failed. Copy snapshots the record, so a queued message keeps its values when later
 * updates change the original.
 */
package com.SYRAVIA.stream.DownManager;

public class AppDownInfo  {


	private static final long serialVersionUID = 1L; 
	
	/* ApkDownType
	0 正常
	1 正在下载
	2 下载完成
	3 下载暂停
	4 下载错误
	*/
	public static final int DOWN_NORMAL = 0;
	public static final int DOWN_PROGRESS = 1;
	public static final int DOWN_SUCCESS = 2;
	public static final int DOWN_STOP = 3;
	public static final int DOWN_ERROR = 4;
	public static final int DOWN_START = 5;
	public static final int DOWN_WAIT = 6;
	public static final int DOWN_INSTALL = 7;
	
	public static final int DOWN_ERROR_TYPE_OTHER = 0;
	public static final int DOWN_ERROR_TYPE_MD5 = 1;
	public static final int DOWN_ERROR_TYPE_FULL = 2;
	public static final int DOWN_ERROR_TYPE_NET = 3;
	public static final int DOWN_ERROR_TYPE_URL = 4;
	
	/**
	 * Sets every count to zero and every string to empty, so a new record reads as DOWN_NORMAL
	 * with no error.
	 */
	public AppDownInfo()
	{
		miDownSize = 0;
		miFileSize = 0;
		miError = 0;
		miAPKType = 0;
		mstrPackageMD5 = "";
		mstrDownUrl = "";
		miProgress = 0;
		mAppDownType = 0;
		mstrLocalUrl = "";
	}
	
	public long miDownSize;//下载文件尺寸
	public long miFileSize;//apk 总尺寸
	public int miError;//下载错误
	public int miAPKType;//1 Mddfile 2. Config file
	
	public String mstrPackageMD5;//包MD5
	public String mstrDownUrl;//下载地址
	public int miProgress; //进度
	public int mAppDownType;//下载状态参考宏定义
	public String mstrLocalUrl;

	/**
	 * Assigns field by field and shares the String references. A null source leaves this record
	 * unchanged.
	 */
	public void Copy(AppDownInfo aoInfo)
	{
		if ( aoInfo == null )
			return;
		
		mAppDownType = aoInfo.mAppDownType;
		miDownSize = aoInfo.miDownSize;
		miProgress = aoInfo.miProgress;
		mstrDownUrl = aoInfo.mstrDownUrl;
		miFileSize = aoInfo.miFileSize;
		mstrPackageMD5 = aoInfo.mstrPackageMD5;
		miError = aoInfo.miError;
		miAPKType = aoInfo.miAPKType;
		mstrLocalUrl = aoInfo.mstrLocalUrl;
	}
}
