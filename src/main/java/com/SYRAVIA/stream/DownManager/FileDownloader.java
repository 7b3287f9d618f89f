/*
 * Runs one file download and reports it to a DownApkHandler as AppDownInfo messages. StartDownload
 * launches a DownloadThread from the current byte count, and the first call also starts a
 * ProgressThread that polls once a second. The poller sends progress, restarts failed attempts
 * within a 40-second window and checks the finished .dl file's MD5 before renaming it. The worker
 * appends to miDownloadedSize while the poller reads it, and both loops check the volatile stop
 * flag.
 */
package com.SYRAVIA.stream.DownManager;

import android.os.Message;

import com.SYRAVIA.stream.Common.FileMD5;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件下载器
 */
public class FileDownloader {

    /**
     * Volatile so the worker and progress threads see a stop request without locking.
     */
    private volatile boolean stopDownloaded = false;
    
	/* 已下载完成的字节数 */
	private volatile long miDownloadedSize = 0;
	/* 下载的URL */
	public String mstrDownloadUrl;
	/* 下载文件的尺寸  */
	public long miFileSize = 0;
	/* 保存下载文件的目录  */
	public File moFilesavedir;
	/* 下载信息 */
	public AppDownInfo moDownInfo = new AppDownInfo();

	private long mlFirstStartTime = 0;
	
	private boolean isFinish = false;
	
	private DownApkHandler mDownApkHandler;
	private File moSaveFile;
	
	private static void print( String msg )
	{
	}
	
	/* 线程对象 */
	private DownloadThread moDownThread;
	/**
	 * @param mHandler
	 *            下载状态消息处理
	 * @param aoInfo
	 *            下载信息
	 * @param fileSaveDir
	 *            文件保存目录
	 * @param alFileSize
	 *            文件大小
	 */
	public FileDownloader( DownApkHandler mHandler,AppDownInfo aoInfo, File fileSaveDir, long alFileSize)
	{
		try
		{
			mDownApkHandler = mHandler;
			mstrDownloadUrl = aoInfo.mstrDownUrl;
			miDownloadedSize = aoInfo.miDownSize;
			moSaveFile = fileSaveDir;
			moDownInfo.Copy(aoInfo);
            miFileSize = alFileSize; 
			moFilesavedir = fileSaveDir;
			if (!moFilesavedir.exists())
			{
				moFilesavedir.mkdirs();
			}
		}
		catch (Exception e)
		{
			print(e.toString());
			throw new RuntimeException("Can't connection this url");
		}
	}

	/* 判断是否下载结束 */
	public boolean isFinished()
	{
		return isFinish;
	}


	/* 停止下载 */
	public void StopDownloading()
	{
		stopDownloaded = true;
	}
	/* 获得变量 */
	public boolean getStopDownloading()
	{
		return stopDownloaded;
	}
	
	public long getFileSize()
	{
		return miFileSize;
	}
	
	/**
	 * Called by the worker once per chunk; synchronized so it does not interleave with update.
	 */
	protected synchronized void append(int size)
	{
		miDownloadedSize += size;
	}
	
	/**
	 * Resets the total to pos when the server sent the whole file instead of the requested range;
	 * the URL argument is not used.
	 */
	protected synchronized void update(String astrDownUrl, int pos)
	{
		miDownloadedSize = pos;
	}
	
	/**
	 * Returns the byte offset the new attempt resumes from. A progress message is sent only when
	 * the size is known, since progress divides by it: 2500 of 10000 bytes gives 25. Only a first
	 * call starts a ProgressThread.
	 */
	public long StartDownload(boolean abFirst ) throws Exception
	{
		try
		{
			moDownThread = new DownloadThread(this, moSaveFile, miDownloadedSize, 1);
			moDownThread.setPriority(7);
			moDownThread.start();
			isFinish = false;
			
			Message msg = new Message();
			
			moDownInfo.mAppDownType = AppDownInfo.DOWN_PROGRESS;
			moDownInfo.miFileSize = miFileSize;
			moDownInfo.miDownSize= miDownloadedSize;
			
			if ( moDownInfo.miFileSize > 0 ) 
			{
				moDownInfo.miProgress	= (int) (miDownloadedSize*100/miFileSize);
				msg.obj = moDownInfo; 
				mDownApkHandler.sendMessage(msg);
			}
			
			if ( abFirst )
			{
				mlFirstStartTime = System.currentTimeMillis();
				ProgressThread lProgressThread = new ProgressThread();
				lProgressThread.start();
			}
		}
		catch (Exception e)
		{
			print(e.toString());
			throw new Exception("File downloads error");
		}
		
		return miDownloadedSize;
	}
	/***
	 * 获得Http响应头字段
	 * @param http
	 * @return
	 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http)
	{
		// Collects headers by index until getHeaderField returns null; a repeated key keeps only
		// its last value in the map.
		Map<String, String> header = new LinkedHashMap<String, String>();
		for (int i = 0;; i++)
		{
		    String mine = http.getHeaderField(i);
		    if (mine == null) break;
		    header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}
	/**
	 * 打印Http头字段
	 * @param http
	 */
	public static void printResponseHeader(HttpURLConnection http)
	{
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet())
		{
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
		}
	}
	class ProgressThread extends Thread
	{
		@Override
		public void run()
		{
			for(boolean lbTemp = true;lbTemp;)
			{
				if ( getStopDownloading() )
					break;
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {}
				
				if ( moDownThread == null || moDownThread.isFinished() )
				{
					// If bytes are missing or the size is unknown, a worker that failed (-1) is
					// restarted while within the time window; past the window, DOWN_ERROR with the
					// worker's error code ends the poll. Otherwise the loop just waits.
					if (  miDownloadedSize < miFileSize || miFileSize ==0 || miDownloadedSize == 0 )
					{
						if ( moDownThread.getDownloadedLength() == -1 )
						{
							// mlFirstStartTime is reset on every progress message, so the
							// 40-second limit counts from the last observed progress, not from the
							// start.
							long liTime = (System.currentTimeMillis() - mlFirstStartTime);
							if ( liTime  < 40000 )
							{
								try
								{
									StartDownload(false);
									continue;
								}
								catch (Exception e)
								{
									continue;
								}
							}
							else
							{
								moDownInfo.mAppDownType = AppDownInfo.DOWN_ERROR;
								moDownInfo.miError = moDownThread.GetError();
								moDownInfo.miFileSize = miFileSize;
								moDownInfo.miDownSize = miDownloadedSize;
								
								// Each message carries a fresh copy, so later changes to
								// moDownInfo do not alter a message already queued.
								AppDownInfo loDownInfo=  new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								Message msg = new Message();
								msg.obj = loDownInfo;
								mDownApkHandler.sendMessage(msg);
								
								break;
							}
						}
						else 
							continue;
					}
					else
					{
						
						moDownInfo.miDownSize = miDownloadedSize;
						// All bytes arrived, so the .dl file at mstrLocalUrl is hashed; a match
						// renames it to mstrLocalUrl and reports success, and a mismatch reports
						// DOWN_ERROR_TYPE_MD5.
						String lstrDownTempFile = moDownInfo.mstrLocalUrl + ".dl";
						try 
						{
							String md5 = FileMD5.Instance().fileMD5(lstrDownTempFile);
							
							if ( md5.equalsIgnoreCase(moDownInfo.mstrPackageMD5) )
							{
								String lstrApk = moDownInfo.mstrLocalUrl;
								
								String lstrTemp = lstrApk+".dl";
								File source = new File(lstrTemp);
								File dest  = new File(lstrApk); 
								
								source.renameTo(dest);
								moDownInfo.mAppDownType = AppDownInfo.DOWN_SUCCESS;
								
								AppDownInfo loDownInfo=  new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								
								Message msg = new Message();
								msg.obj = loDownInfo;
								mDownApkHandler.sendMessage(msg);
							
								break;
							}
							else
							{
								moDownInfo.mAppDownType = AppDownInfo.DOWN_ERROR;
								moDownInfo.miError = AppDownInfo.DOWN_ERROR_TYPE_MD5;
								
								AppDownInfo loDownInfo=  new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								
								Message msg = new Message();
								msg.obj = loDownInfo;
								mDownApkHandler.sendMessage(msg);
								break;
							}
						}
						catch (IOException e)
						{
							// If the file cannot be read for hashing, polling stops and no message
							// is sent.
							break;
						}
					}
				}
				else
				{
					// While the worker runs, progress is sent only once it has written data and
					// the size is known; e.g. 7500 of 10000 bytes sends 75.
					if (moDownThread.getDownloadedLength() != -1 && miFileSize > 0 && moDownThread.GetDoing() )  
					{
						
						mlFirstStartTime = System.currentTimeMillis();
						Message msg = new Message();
						
						moDownInfo.mAppDownType = AppDownInfo.DOWN_PROGRESS;
						moDownInfo.miDownSize =  miDownloadedSize;
						moDownInfo.miFileSize = miFileSize;
						moDownInfo.miProgress = (int) ((moDownInfo.miDownSize * 100)/miFileSize);
						AppDownInfo loDownInfo=  new AppDownInfo();
						loDownInfo.Copy(moDownInfo);
						msg.obj = loDownInfo; 
						mDownApkHandler.sendMessage(msg);
						
					}
				}			
			}
			
			if ( getStopDownloading() )
			{
				// After a stop, DOWN_STOP is reported only for a partial download where both sizes
				// are nonzero.
				if (  miDownloadedSize < miFileSize && miFileSize !=0 && miDownloadedSize != 0 )
				{
					AppDownInfo loDownInfo=  new AppDownInfo();
					loDownInfo.Copy(moDownInfo);
					
					loDownInfo.mAppDownType = AppDownInfo.DOWN_STOP;
					loDownInfo.miDownSize= miDownloadedSize;
					Message msg = new Message();
					msg.obj = loDownInfo;
					mDownApkHandler.sendMessage(msg);
				}
			}
		}
	}
}
