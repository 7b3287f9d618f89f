/*
 * Collects device facts once and serves them from a lazily created singleton: Init reads the
 * device ID, model, OS release, screen size in pixels and language code from the given Context,
 * and the getters return those stored copies. Getters called before Init return empty strings or
 * 0. Nothing refreshes the values afterwards, so a rotation or locale change after Init is not
 * reflected.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DSDeviceInfoManager
{
	private Context moContext = null;
	private static DSDeviceInfoManager instance = null;
	private String mstrDeviceID = "";
	private String mstrDeviceType = "";
	private String mstrSysversion = "";
	private int		miScreenWidth = 0;
	private int     miScreenHeight = 0;
	private String	mstrLanguage = "";
	
	/**
	 * Synchronized so that two threads calling at the same time cannot each create their own
	 * instance.
	 */
	public synchronized static DSDeviceInfoManager Instance() {
    	if(instance == null)
    		instance = new DSDeviceInfoManager();    		    	    	
    	  	
    	return instance;
    }
	
	public void Init(Context aoContext)
	{
		moContext = aoContext;
		mstrDeviceID = GetDeviceID(aoContext);
	    mstrDeviceType = android.os.Build.MODEL;
		mstrSysversion = android.os.Build.VERSION.RELEASE;
		// DisplayMetrics gives the size for the orientation at the moment Init runs, so width and
		// height are swapped if Init runs in landscape.
		miScreenWidth = moContext.getResources().getDisplayMetrics().widthPixels;
		miScreenHeight = moContext.getResources().getDisplayMetrics().heightPixels;
		
		Locale loLoc = aoContext.getResources().getConfiguration().locale;
		mstrLanguage = loLoc.getLanguage();
	}	
	
	/**
	 * Builds the ID from two parts: the telephony device ID, added only when READ_PHONE_STATE is
	 * granted, then "-" and the Wi-Fi MAC, added when a WifiManager exists. Without the permission
	 * the result starts with "-", and with neither part it stays empty.
	 */
	public String GetDeviceID(Context aoContext)
	{    
		TelephonyManager loTelephonyMgr = (TelephonyManager) aoContext.getSystemService(aoContext.TELEPHONY_SERVICE);  
		String lstrDeviceId = "";
		PackageManager pm = aoContext.getPackageManager();    
		boolean permission = (PackageManager.PERMISSION_GRANTED ==    
				pm.checkPermission("android.permission.READ_PHONE_STATE",    
						aoContext.getPackageName()));  
		if (permission) 
		{  
			lstrDeviceId += loTelephonyMgr.getDeviceId();  			
		}
		
		WifiManager wm = (WifiManager)aoContext.getSystemService(Context.WIFI_SERVICE);  
		if(wm != null) 
		{
			String lstrWLANMAC = wm.getConnectionInfo().getMacAddress();  	    
			lstrDeviceId += "-";
			lstrDeviceId += lstrWLANMAC;
		}

		
		
		return lstrDeviceId;
	} 
	
	public String GetDeviceID()
	{
		return mstrDeviceID;
	}
	
	public String   GetDeviceType()
	{
		return mstrDeviceType;
	}
	
	public String	GetSysVersion()
	{
		return mstrSysversion;
	}
	
	public int    	GetScreenWidth()
	{
		return miScreenWidth;
	}
	
	public int    	GetScreenHeight()
	{
		return miScreenHeight;
	}
	
	public String	GetLanguage()
	{
		return mstrLanguage;
	}
}
