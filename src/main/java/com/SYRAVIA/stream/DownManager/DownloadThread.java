/*
 * Worker that fetches one file over HTTP into a .dl file in the downloader's save directory,
 * resuming from a given byte offset. When the downloader does not know the size, it first probes
 * for it, then requests a byte range and writes each chunk at its position while adding the count
 * to the downloader's shared total. It never reports directly. It leaves its outcome in fields
 * (finished, downloadedLength, error code) that FileDownloader's progress thread polls, and -1 in
 * downloadedLength marks a failed attempt.
 */
package com.SYRAVIA.stream.DownManager;

import com.SYRAVIA.stream.Common.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadThread extends Thread
{

	private File saveFile;
	/**
	 * Byte offset this attempt starts from; it grows as chunks are written and is set to -1 when
	 * the attempt fails.
	 */
	private long downloadedLength;
	private boolean finished = false;
	/**
	 * Set after the first chunk is written, so the progress thread knows data is flowing.
	 */
	private boolean mbDoing = false;
	private FileDownloader downloader;
	
	private int miError;
	private String mstrExceptionInfo;
	private int miNetRet;
	
	private long mlBegin = 0;
	private long mlEnd = 0;
	private long mlBeginTime = 0;
	
	/**
	 * The saveFile argument is replaced in run by a path built from the URL, so it only holds
	 * until then.
	 */
	public DownloadThread(FileDownloader downloader, File saveFile, long downloadedLength, int threadId)
	{
		this.miError = 0;
		this.mstrExceptionInfo = "";
		this.miNetRet = 0;
		
		this.saveFile = saveFile;
		this.downloader = downloader;
		this.downloadedLength = downloadedLength;
	}

	@Override
	public void run()
	{
		try
		{

			RandomAccessFile randOut = null;
			
			mlBeginTime = System.currentTimeMillis()/1000;
			
			// A size of 0 or less means unknown, so a first request learns it from the entity's
			// Content-Length before the ranged request is made.
			if (downloader.miFileSize <= 0)
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 5);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1000 * 5);

				HttpGet httpGet = new HttpGet(downloader.mstrDownloadUrl);
				
				httpGet.setHeader("User-Agent", "android dorretia");
				httpGet.setHeader("accept", "*/*");
				httpGet.setHeader("accept-language", "zh-CN");
				httpGet.setHeader("accept-encoding", "utf-8, deflate");
				HttpResponse response = httpClient.execute(httpGet);

				int statusCode = response.getStatusLine().getStatusCode();
				// Any status but 200 or 206 fails the attempt with a network error; the exception
				// is caught below, which marks the thread finished.
				if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL)
				{
					httpClient.getConnectionManager().shutdown();
					downloadedLength = -1;
					miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
					throw new RuntimeException("Unkown file size ");
				}

				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					downloader.miFileSize = entity.getContentLength();
				}
			
				httpClient.getConnectionManager().shutdown();
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000*5);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1000*5);
			
			HttpGet httpGet = new HttpGet(downloader.mstrDownloadUrl);
			
			httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1535.3 Safari/537.36");
			httpGet.setHeader("accept", "*/*");
			httpGet.setHeader("accept-language", "zh-CN");
			httpGet.setHeader("accept-encoding", "utf-8, deflate");

			// For example, resuming at 4096 of a 10000-byte file sends bytes=4096-10000.
			String lstrInfo = String.format("bytes=%d-%d", downloadedLength, downloader.miFileSize);
			httpGet.addHeader("Range", lstrInfo);
			
			HttpResponse response = httpClient.execute(httpGet);
	
			int statusCode = response.getStatusLine().getStatusCode();

			miNetRet  = statusCode;
			if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL)
			{
				httpClient.getConnectionManager().shutdown();
				downloadedLength = -1;
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
				throw new RuntimeException("Unkown file size ");
			}
			if (statusCode == HttpURLConnection.HTTP_OK && downloadedLength > 0)
			{
				// the server ignored the Range: the body is the whole file, written from its start
				downloadedLength = 0;
				downloader.update(downloader.mstrDownloadUrl, 0);
			}
			//文件输入流
			InputStream inStream = null;
		
			HttpEntity entity = response.getEntity();
			if (entity != null)
			{
				inStream = entity.getContent();
			}
			
			
			long lBegin = downloadedLength;
			mlBegin = downloadedLength;
			// Last byte index of the file, e.g. 9999 for 10000 bytes.
			mlEnd = downloader.miFileSize-1;
					
			

		
			String filename = FileUtil.GetFileNameByUrl(downloader.mstrDownloadUrl);			
			//在本地创建文件
			filename = filename +".dl";
			saveFile = new File(downloader.moFilesavedir, filename);
			
			saveFile.setReadable(true);
			saveFile.setWritable(true);
			saveFile.setExecutable(true);
			
			randOut = new RandomAccessFile(saveFile, "rw");
			// Sizing the file to its full length up front lets a resumed write seek past data not
			// yet received.
			if(downloader.miFileSize>0) randOut.setLength(downloader.miFileSize);
			randOut.close();
			
			byte[] buf = new byte[1024];
	
			int offset = 0;
		
			RandomAccessFile threadfile = new RandomAccessFile(saveFile, "rw");
			threadfile.seek(lBegin);
					
			// The stop flag is checked before each read, so StopDownloading ends the loop within
			// one 1024-byte chunk; each chunk is added both to this thread's offset and to the
			// downloader's shared total.
			while((!downloader.getStopDownloading()) && ((offset = inStream.read(buf, 0, 1024)) != -1))
			{
				threadfile.write(buf, 0, offset);
				downloadedLength += offset;
				mbDoing = true;
				
				downloader.append(offset);
			}
			
			threadfile.close();
			inStream.close();
			httpClient.getConnectionManager().shutdown();
			// a body that ended short, or an empty one, is a failed transfer: the progress thread resumes it
			if (!downloader.getStopDownloading() && (downloadedLength < downloader.miFileSize || downloadedLength == 0))
			{
				downloadedLength = -1;
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
			}
			
			finished = true;
		}
		catch (Exception e)
		{
			// Lower-casing the message lets the "no space" check match regardless of case.
			String lstr = e.toString().toLowerCase();
			downloadedLength = -1;
			finished = true;
			mstrExceptionInfo = lstr;
			
			boolean lbExternalFull = false;
			if ( FileUtil.externalMemoryAvailable() )
			{
				if ( FileUtil.getAvailableExternalMemorySize() < 5 )
					lbExternalFull = true;
			}
			
			if ( FileUtil.getAvailableInternalMemorySize()  < 5 )
			{
				
			}
			
			// A full disk is told apart from a network failure by the exception text or by low
			// external space; every other exception is reported as a network error.
			if ( lstr.indexOf("no space") >= 0 || lbExternalFull )
			{
				miError = AppDownInfo.DOWN_ERROR_TYPE_FULL;
			}
			else
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
		}
	}
	/**
	 * 下载是否完成
	 * @return
	 */
	public boolean isFinished()
	{
		return finished;
	}
	/**
	 * get error code
	 * @return AppDownInfo.DOWN_ERROR_TYPE_* value, 0 if no error
	 */
	public int GetError()
	{
		return  miError;
	}
	/**
	 * 已经下载的内容大小
	 * @return 如果返回值为-1,代表下载失败
	 */
	public long getDownloadedLength()
	{
		return downloadedLength;
	}
	
	public boolean GetDoing()
	{
		return mbDoing;
	}
	
	public long getBeginTime()
	{
		return mlBeginTime;
	}
	
	public long getBeginPos()
	{
		return mlBegin;
	}
	
	public long getEndPos()
	{
		return mlEnd;
	}
	
	public String GetExceptionInfo()
	{
		return mstrExceptionInfo;
	}
	
	public int GetNetRet()
	{
		return miNetRet;
	}
}
