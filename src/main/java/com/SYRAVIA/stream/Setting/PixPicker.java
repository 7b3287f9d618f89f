/*
 * Shows one cyclic wheel of resolution labels supplied by the caller and reports the label under
 * the wheel when scrolling stops. The view is built by initView, not the constructor, so the wheel
 * exists only after that call. Values move in and out as the exact label strings, padding
 * included, and a listener must be set through addChangingListener before the user first scrolls.
 */
package com.SYRAVIA.stream.Setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.Wheel.AbstractWheel;
import com.SYRAVIA.stream.Wheel.AbstractWheelTextAdapter;
import com.SYRAVIA.stream.Wheel.ArrayWheelAdapter;
import com.SYRAVIA.stream.Wheel.OnWheelScrollListener;
import com.SYRAVIA.stream.Wheel.WheelVerticalView;

import java.util.ArrayList;

public class PixPicker extends LinearLayout
{
	private Context context;
	private ChangingListener listener;
	private WheelVerticalView m_wheelPix;
	
	private String m_strSelected;
	private String m_strNow;
	ArrayList<String> listPix=new ArrayList<String>();
	public PixPicker(Context context,AttributeSet attrs) 
	{
		super(context,attrs);
		this.context=context;
	}
	
	/**
	 * Must run before setValue, getValue or setLayoutParam, because m_wheelPix is only assigned here.
	 */
	public void initView(ArrayList<String> theList)
	{
		View v= LayoutInflater.from(context).inflate(R.layout.pix_set_picker, null);
		m_wheelPix=(WheelVerticalView)v.findViewById(R.id.wheel_gb);
		listPix.clear();
		listPix.addAll(theList);
		ArrayWheelAdapter adapWheelPix=new ArrayWheelAdapter(context,listPix.toArray(),R.layout.wheel_item,R.id.wheel_text);
		setTextColor(adapWheelPix);
		m_wheelPix.setViewAdapter(adapWheelPix);
		m_wheelPix.setCyclic(true);
		// The label must match a list entry exactly, spaces included; if the list has no such
		// entry the wheel starts at its first item.
		setValue("      1920 * 1080      ");
		OnWheelScrollListener scrollListener=new OnWheelScrollListener()
		{	
			@Override
			public void onScrollingStarted(AbstractWheel wheel) 
			{
				m_strSelected=getCurrentValue();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) 
			{
				m_strSelected=getCurrentValue();
				listener.onChange(m_strSelected);
			}
		};
		m_wheelPix.addScrollingListener(scrollListener);
		
		addView(v);
		setLayoutParam();
	}
	
	public void setValue(String theStr)
	{
		int nIndex=0;
		// Linear search; with duplicate labels the last match wins, and no match leaves index 0.
		// With PixSetWindow's landscape list, "      1920 * 1080      " gives 1.
		for(int i=0;i<listPix.size();i++)
		{
			if(listPix.get(i).equals(theStr))
			{
				nIndex=i;
			}
		}
		m_wheelPix.setCurrentItem(nIndex);
	}
	
	public void setTextColor(AbstractWheelTextAdapter adapter)
	{
		adapter.setTextColor(context.getResources().getColor(R.color.black));
	}
	public void setNowValue(String theSpace)
	{
		m_strNow=theSpace;
	}
	public String getCurrentValue()
	{
		int nIndex=m_wheelPix.getCurrentItem();
		String theStr=listPix.get(nIndex);
		return theStr;
	}
	public String getValue()
	{
		int nIndex=m_wheelPix.getCurrentItem();
		String theStr=listPix.get(nIndex);
		return theStr;
	}
	public void addChangingListener(ChangingListener listener)
	{
		this.listener=listener;
	}
	public void setLayoutParam() 
	{
		LinearLayout.LayoutParams theParam=(LayoutParams) m_wheelPix.getLayoutParams();
		// The cast requires the wheel in pix_set_picker to sit in a LinearLayout; on a
		// 1080-pixel-wide screen the width becomes 972.
		theParam.width=(int) (getResources().getDisplayMetrics().widthPixels*0.9);
		m_wheelPix.setLayoutParams(theParam);
	}
	public interface ChangingListener
	{
		public void onChange(String theStr);
	}
}
