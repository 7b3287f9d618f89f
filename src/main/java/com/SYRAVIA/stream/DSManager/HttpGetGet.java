/*
 * Performs a plain HTTP GET on the URL held in the job's mstrParam field, not mstrUrl, and stores
 * the body from its first brace onward in mstrJson. Result codes follow HttpGetData: 1 for a
 * non-empty body containing a brace, 404 and 500 for those statuses, 900 to 903 for exceptions,
 * and 0 otherwise.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.Common.QSLog;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetGet 
{
		
	public static int requestHttp(DSJob aoJob)
	{
		int liRet = 0;
		try 
		{
			HttpGet httpGet = new HttpGet(aoJob.mstrParam);
			HttpClient httpClient = new DefaultHttpClient();
			
			try 
			{
				HttpResponse response = httpClient.execute(httpGet);
				int res = response.getStatusLine().getStatusCode();
				
				QSLog.d("Get方式", aoJob.mstrParam);
				if(res == 200) 
				{
					HttpEntity entity = response.getEntity();
					if (entity!=null) 
					{
						String info = EntityUtils.toString(entity, "UTF-8");
						QSLog.d("Get方式结果", info);
						String lstrJson = GetDataJson(info);
						// A 200 reply with no brace or an empty remainder leaves the result at 0
						// and mstrJson untouched.
						if(lstrJson != null && !lstrJson.equalsIgnoreCase("")) 
						{						
							aoJob.mstrJson = lstrJson;
							liRet = 1;
						}
					}
				}
				else if (res == 404) {liRet = 404;}
				else if (res == 500) {liRet = 500;}
				else {	}
			} catch (ClientProtocolException e) {
				liRet = 900;
			} finally {
				// Shuts the client down whether the request succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}
		} 
		catch (ConnectTimeoutException e) 
		{
			// Caught before its superclass InterruptedIOException so it keeps code 901.
			liRet = 901;
		}
		catch (InterruptedIOException e) 
		{
			liRet = 902;
		}
		catch (IOException e) 
		{
			liRet = 903;
		}
		QSLog.d("requestHttp end", liRet + "");
		aoJob.miRet = liRet;
		return liRet;
	}
	
	/**
	 * Only trims text before the first brace, with no decryption, so "cb({a:1})" becomes "{a:1})";
	 * it returns null when there is no brace and passes a null input through.
	 */
	public static String GetDataJson(String astrReturnJson) 
	{
		String lstr;
		if (astrReturnJson != null) 
		{
			int liPos = astrReturnJson.indexOf("{");
			if(liPos < 0)
				return null;
			
			lstr = astrReturnJson.substring(liPos);
		}
		else
		{
			lstr = astrReturnJson;
		}
		return lstr;
	}

}
