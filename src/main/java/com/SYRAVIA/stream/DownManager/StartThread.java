/*
 * Runs one APK download on its own thread. It copies the given download info, picks the save
 * directory by APK type, and hands both, with the handler and the file size, to a FileDownloader.
 */
package com.SYRAVIA.stream.DownManager;

import com.SYRAVIA.stream.DSManager.DSManager;

import java.io.File;

public class StartThread extends Thread {

	  
	public AppDownInfo moDownInfo;
	
	public DownApkHandler mDownApkHandler;
	
	public StartThread(AppDownInfo aoDownInfo, DownApkHandler aHandler)
	{
		moDownInfo = new AppDownInfo();
		moDownInfo.Copy(aoDownInfo);
		mDownApkHandler = aHandler;
	}
	
	@Override
	public void run()
	{
		File  saveDir = null;
		
		// Type 1 saves under DSManager local path 1, and every other type under local path 8.
		if ( moDownInfo.miAPKType == 1)
		{
			saveDir = new File(DSManager.Instance().GetLocalPath(1));
		}
		else
		{
			saveDir = new File(DSManager.Instance().GetLocalPath(8));
		}
		
		FileDownloader loader = new FileDownloader(mDownApkHandler,moDownInfo,saveDir,moDownInfo.miFileSize);
		try 
		{
			// Any exception from the download ends the thread silently, so failures reach callers
			// only through whatever the downloader reports itself.
			loader.StartDownload(true);
		} 
		catch (Exception e) 
		{
		}
	}
}
