package com.SYRAVIA.stream.DSResultData;

public class QSUpdateResult extends DSResult
{
	public int miPF;					//平台信息
	public boolean mbHasUpdate;			//是否有更新
	public String mstrLog;				//更新日志
	public String mstrDownUrl;			//下载地址
	public String mstrLocalFile;		//本地文件路径
	public int miVerType;				//更新类型
	public boolean mbDownFinish;		//是否下载完成
	public boolean mbIsDowning; 		//是否正在下载
	public String mstrVer; 				//版本号
	public String mstrDisver; 			//显示的版本号
	public String mstrMD5;				//游戏包的MD5值

	/**
	 * Sets the three flags to false explicitly. miPF and miVerType stay 0 and the strings stay
	 * null.
	 */
	public QSUpdateResult(){
		mbHasUpdate = false;
		mbDownFinish = false;
		mbIsDowning = false;
	}
	/**
	 * Copies field by field. miResult and miSwitch are not copied and keep this object's own
	 * values. String fields share the source's references.
	 */
	public void Copy(QSUpdateResult aoInfo){
		miPF = aoInfo.miPF;					//平台信息
		mbHasUpdate = aoInfo.mbHasUpdate;			//是否有更新
		mbHasUpdate = aoInfo.mbHasUpdate;; 			//是否有更新
		mstrLog = aoInfo.mstrLog;				//更新日志
		mstrDownUrl = aoInfo.mstrDownUrl;			//下载地址
		mstrLocalFile = aoInfo.mstrLocalFile;
		miVerType = aoInfo.miVerType;
		mbDownFinish = aoInfo.mbDownFinish;
		mbIsDowning = aoInfo.mbIsDowning;
		mstrVer = aoInfo.mstrVer; //版本号
		mstrMD5 = aoInfo.mstrMD5;
		miRet = aoInfo.miRet;//返回结果状态码
		miNetError = aoInfo.miNetError;//连接错误码 0为连接好
		miType = aoInfo.miType;//返回结果类型
		mstrDisver = aoInfo.mstrDisver; //显示的版本号
	}

}
