/*
 * Posts form parameters to a server and turns its reply into JSON for the job. requestHttp builds
 * the POST from the job's parallel name and value arrays and sends it with 15-second timeouts. It
 * then passes the body through GetDataJson, which strips any text before the first brace and, when
 * the s field is not 0, decrypts the d field. The unwrapped text must hold rs and data; data lands
 * in mstrJson and the numeric outcome in miRet and the return value, with failures also reported
 * through DSManager.Statistic.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.Common.Base64;
import com.SYRAVIA.stream.Common.DESCipher;
import com.SYRAVIA.stream.Common.QSLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpGetData 
{	

	
	/**
	 * Returns 1 when the server answered rs=1; 0 for any other rs, an unparseable reply or an
	 * unlisted HTTP status; 404 or 500 for those statuses; and 900 to 903 for protocol, connect
	 * timeout, other interrupted I/O and general I/O failures.
	 */
	public static int requestHttp(DSJob aoJob)
	{
		int liRet = 0;
		DefaultHttpClient loHttpClient = new DefaultHttpClient();
		HttpPost loPost = new HttpPost(aoJob.mstrUrl);
		List<BasicNameValuePair> loParameters = new ArrayList<BasicNameValuePair>();
		// The loop is bounded by the name array, so any surplus values are ignored.
		int liPostParamNum = aoJob.mstrParamName.length;
		for(int liPos = 0;liPos < liPostParamNum; liPos++)
		{
			loParameters.add(new BasicNameValuePair(aoJob.mstrParamName[liPos],aoJob.mstrParamValue[liPos]));	
		}
		
		try 
		{
			// On an encoding failure the POST is sent with no body.
			loPost.setEntity(new UrlEncodedFormEntity(loParameters, HTTP.UTF_8));
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
		
		try 
		{
			//读取超时
			loHttpClient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 15000);
			//连接超时
			loHttpClient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
			loPost.setHeader("User-Agent", "android dorretia");
			loPost.setHeader("accept", "*/*");
			loPost.setHeader("accept-language", "zh-CN");
			loPost.setHeader("accept-encoding", "utf-8, deflate");
			try 
			{
				HttpResponse response = loHttpClient.execute(loPost);
				int res = response.getStatusLine().getStatusCode();
				
				QSLog.d("获取接口", aoJob.mstrParam);
				if(res == 200) 
				{
					HttpEntity entity = response.getEntity();
					if (entity!=null) 
					{
						String info = EntityUtils.toString(entity);
						QSLog.d("获取接口返回数据", info);						
						
						String lstrJson = GetDataJson(info);
						QSLog.d("获取接口返回json数据", lstrJson);	
						// Starts at 0 so a reply that fails to parse falls through to the failure
						// branch with empty data.
						int liRS = 0;
						String lstrDATA = "";
						try
						{
							JSONObject  lJsonObj = new JSONObject(lstrJson);
							 liRS = lJsonObj.getInt("rs");
							 lstrDATA = lJsonObj.getString("data");							 							 
						}
						catch( Exception e)
						{
							String lstrInfo = "{" + String.format("errorcode:2,mesg:%s", e.toString()) +  "}";
							
							DSManager.Instance().Statistic("error","" ,"interface_error",lstrInfo, aoJob.mstrParam);
						}
						
						
						if(liRS == 1)
						{
							// New-order replies keep data as received; every other type
							// URL-decodes it first.
							if(aoJob.miType != IDSManager.DS_TYPE.E_DS_NEWORDER )
								aoJob.mstrJson = URLDecoder.decode(lstrDATA);
							else
								aoJob.mstrJson = lstrDATA;
							liRet = 1;
							
						}
						else
						{
							// Even on failure the decoded data is stored, so callers can read a
							// server message from mstrJson.
							aoJob.mstrJson = URLDecoder.decode(lstrDATA);
							liRet = 0;
							
						}
					}
					
					loHttpClient.getConnectionManager().shutdown();
				}
				else if (res == 404) 
				{liRet = 404;}
				else if (res == 500) 
				{liRet = 500;}
				
				else 
				{	} 
			} 
			catch (ClientProtocolException e) 
			{			
				liRet = 900;
			}
		}
		catch (ConnectTimeoutException e) 
		{
			// Connect timeouts are caught ahead of InterruptedIOException, their superclass, so
			// they get their own code 901; reversing the catches would report them as 902.
			liRet = 901;
			String lstrInfo = "{" + String.format("errorcode:%d,mesg:%s", 1,  e.toString()) + "}";			
			DSManager.Instance().Statistic("error","" ,"interface_error",lstrInfo, aoJob.mstrParam);
		}
		catch (InterruptedIOException e) 
		{
			// Read timeouts from SO_TIMEOUT arrive here as SocketTimeoutException, which extends
			// InterruptedIOException.
			liRet = 902;
			QSLog.d("获取接口  失败       ", liRet + "  -------         " + e.toString());	
			String lstrInfo = "{" + String.format("errorcode:%d,mesg:%s", 1,  e.toString()) + "}";
			DSManager.Instance().Statistic("error","" ,"interface_error",lstrInfo, aoJob.mstrParam);
		}
		catch (IOException e) 
		{
			liRet = 903;
		}		

		// Runs on every path after the request, releasing the client's connections.
		loHttpClient.getConnectionManager().shutdown();
		    
		aoJob.miRet = liRet;
		if(liRet != 1)
			QSLog.d("获取接口  失败       ", liRet + "  -------         " + aoJob.mstrParam);	
		
		return liRet;
			
	}
	
	/**
	 * Returns null when the text has no brace; otherwise the userdata field read after dropping
	 * any prefix before the first brace, or an empty string if parsing fails or the field is
	 * absent. For example, xyz{"userdata":"a"} gives a.
	 */
	public static String GetUserData(String astrReturnJson) 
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

		String lstrN = "";
		try 
		{
			JSONObject lJsonObj = new JSONObject(lstr);
			lstrN = lJsonObj.getString("userdata");  //解析json数据        
		} 
		catch (Exception e) 
		{			
		}
		
		return lstrN;
	}
	
	/**
	 * Same parsing as GetUserData, applied to the command field.
	 */
	public static String GetCommand(String astrReturnJson) 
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

		String lstrN = "";
		try 
		{
			JSONObject lJsonObj = new JSONObject(lstr);
			lstrN = lJsonObj.getString("command");  //解析json数据        
		} 
		catch (Exception e) 
		{			
		}
		
		return lstrN;
	}
	
	/**
	 * Returns null when there is no brace or when parsing or decryption fails; with s equal to 0
	 * the d field is returned unchanged.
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
		String lstrN = null;
		try 
		{
			JSONObject lJsonObj = new JSONObject(lstr);
			String lstrS = lJsonObj.getString("s");
			lstrN = lJsonObj.getString("d");  
			
			// a non-zero "s" means "d" is Base64 of DES data keyed by part of "s"
			if(!lstrS.equalsIgnoreCase("0"))
			{
				// Characters 18 to 23 of s plus two fixed letters make an eight-character DES key;
				// an s shorter than 24 characters throws, and the method then returns null.
				String key = lstrS.substring(18, 24) + "Kc";
				
				byte [] lstrUnConde = Base64.decode(lstrN);
				
				lstrUnConde = DESCipher.Instance().decryptByDES(key, lstrUnConde);
				// The decrypted bytes become a string in the platform default charset.
				lstrN = new String(lstrUnConde);
			}
			
		} 
		catch (Exception e) 
		{			
			lstrN = null;
		}
	
		return lstrN;
	}
}
