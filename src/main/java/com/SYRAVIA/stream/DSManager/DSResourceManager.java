/*
 * Decodes drawable resources into bitmaps and keeps them in a map keyed by resource id so each
 * resource is decoded once. Init must supply a context before the single-argument lookup, which is
 * the only overload that decodes; the other two only return what it has already cached and ignore
 * their size or options arguments.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class DSResourceManager
{
	private Context moContext = null;
	private static DSResourceManager instance = null;
	
	private Resources m_resource; 
	/**
	 * Entries are never removed, so cached bitmaps live as long as the instance.
	 */
	private HashMap<Integer, Bitmap> moResourceCatchMap = new HashMap<Integer, Bitmap>();
	
	public synchronized static DSResourceManager Instance() {
    	if(instance == null)
    		instance = new DSResourceManager();    		    	    	
    	  	
    	return instance;
    }
	
	
	public void Init(Context aoContext)
	{
		moContext = aoContext;
		m_resource = moContext.getResources();
		
	}	
	
	/**
	 * Returns null for any id not yet loaded by the single-argument overload.
	 */
	public Bitmap GetBitmapFromResource(int aiResourceid, int aiDesWithd, int aiDesHeight)
	{		
		if(moResourceCatchMap.get(aiResourceid) == null)
			return null;
		else
			return moResourceCatchMap.get(aiResourceid);
	}
	
	/**
	 * A null decode result is stored too, but because lookups test for null, that id is decoded
	 * again on the next call.
	 */
	public Bitmap GetBitmapFromResource(int aiResourceid)
	{		
		Bitmap loBitmap = null;
		if(moResourceCatchMap.get(aiResourceid) == null)
		{
			loBitmap = BitmapFactory.decodeResource( m_resource , aiResourceid);
			moResourceCatchMap.put(aiResourceid, loBitmap);
		}
		else
		{
			loBitmap = moResourceCatchMap.get(aiResourceid);
		}
		
		
		
    	
    	return loBitmap;
	}
	
	/**
	 * Like the sized overload, this never decodes and returns null for ids not already cached.
	 */
	public Bitmap GetBitmapFromResource(int aiResourceid, BitmapFactory.Options aoOptions)
	{
		if(moResourceCatchMap.get(aiResourceid) == null)
			return null;
		else
			return moResourceCatchMap.get(aiResourceid);
	}
}
