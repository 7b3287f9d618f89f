/*
 * Shows a popup to pick a video resolution from six fixed labels, ordered from largest to
 * smallest, with width first in landscape and height first otherwise. The picker is seeded with
 * the passed label, and confirming reads the wheel and sends its label to the registered listener
 * before closing; cancelling only closes.
 */
package com.SYRAVIA.stream.Setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.SYRAVIA.stream.Main.LogicLayer;
import com.SYRAVIA.stream.R;

import java.util.ArrayList;

public class PixSetWindow extends CKKJPopupWindow 
{
	public Context m_context;
	private PixPicker m_userPixPicker;
	private onValueListener m_listenerValue;
	/**
	 * The constructor replaces this default with its argument, which should be a padded label from
	 * the lists below for the wheel to land on it; any other text starts the wheel at the first
	 * entry.
	 */
	private String m_strResult="1920 * 1080";
	public PixSetWindow(Activity context,String theStr,int nOrientation)
	{
		super(context,null,R.layout.pix_set_window);
		m_context=context;
		m_strResult=theStr;
		m_userPixPicker=(PixPicker)mMenuView.findViewById(R.id.cdp);
		//横屏模式下
		ArrayList<String> listPix=new ArrayList<String>();
		// Any orientation other than ORIENTATION_LAND gets the portrait list.
		if(nOrientation==LogicLayer.ORIENTATION_LAND)
		{
			listPix.add("      2560 * 1440      ");
			listPix.add("      1920 * 1080      ");
			listPix.add("      1280 * 720      ");
			listPix.add("      960 * 540      ");
			listPix.add("      800 * 480      ");
			listPix.add("      480 * 320      ");
		}
		else//竖屏模式
		{
			listPix.add("      1440 * 2560      ");
			listPix.add("      1080 * 1920      ");
			listPix.add("      720 * 1280      ");
			listPix.add("      540 * 960      ");
			listPix.add("      480 * 800      ");
			listPix.add("      320 * 480      ");
		}
		// initView fills the picker's list, so it has to come before setValue, which looks up the
		// index in it.
		m_userPixPicker.initView(listPix);
		m_userPixPicker.setValue(m_strResult);
		m_userPixPicker.addChangingListener(new PixPicker.ChangingListener() 
		{
			@Override
			public void onChange(String theSpace)
			{
			}
		});
		View.OnClickListener listenerCancel=new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		};
		mMenuView.findViewById(R.id.line_make_sure).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				String theStrResult=m_userPixPicker.getValue();
				// addValueListener must be called before the confirm tap. The second argument is
				// always the same fixed text.
				m_listenerValue.valueFinish(theStrResult, "Hello world!");
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.line_cancle).setOnClickListener(listenerCancel);
		setNowValue(m_strResult);//设置当前的参考空间
	}
	public void setNowValue(String theStr)
	{
		m_userPixPicker.setNowValue(theStr);
	}
	public void addValueListener(onValueListener listener)
	{
		m_listenerValue=listener;
	}
	public interface onValueListener
	{
		public void valueFinish(String theStr,String theString);
	}
}
