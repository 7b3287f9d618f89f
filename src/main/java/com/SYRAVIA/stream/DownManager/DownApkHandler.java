/*
 * Receives download status messages whose obj is an AppDownInfo and acts on them on the handler's
 * looper thread. A successful type-2 download triggers config processing and bitrate setup. For
 * type 1, success passes the local path to InstallUpdateAPK, while progress, error and stop states
 * are only logged.
 */
package com.SYRAVIA.stream.DownManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.Main.LogicLayer;

public class DownApkHandler extends Handler {

	public DownApkHandler() 
	{
		super(); 
	} 

	/**
	 * Lets the caller choose the looper whose thread runs handleMessage.
	 */
	public DownApkHandler(Looper L) 
	{ 
		super(L); 
	} 

	@Override
	public void handleMessage(Message msg) 
	{ 
		super.handleMessage(msg);
		// Every message sent here must carry an AppDownInfo; any other obj type fails this cast.
		AppDownInfo loInfo = (AppDownInfo) msg.obj;
		
		if ( loInfo.miAPKType == 2 &&  loInfo.mAppDownType == AppDownInfo.DOWN_SUCCESS )
		{
			DSManager.Instance().DealConfigFile();
			LogicLayer.Instance().InitConfigBitrate();
		}
		
		if ( loInfo.miAPKType == 1 ) 
		{
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_SUCCESS   )
			{
				DSDownResult loResult = new DSDownResult();
				loResult.miAPKType = 1;
				loResult.miDownType = AppDownInfo.DOWN_SUCCESS;
				loResult.mstrLocalPath = loInfo.mstrLocalUrl;

				QSLog.d("AppDownInfo.DOWN_SUCCESS", "       " + loInfo.mstrLocalUrl);

				LogicLayer.Instance().InstallUpdateAPK(loInfo.mstrLocalUrl); 
			}
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_PROGRESS   )
			{
				QSLog.d("AppDownInfo.DOWN_PROGRESS", "       " + loInfo.miProgress);
			}
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_ERROR || loInfo.mAppDownType == AppDownInfo.DOWN_STOP   )
			{
				QSLog.d("AppDownInfo.DOWN_ERROR", "       " + loInfo.miError);
			}
		} 
	}
}
