/*
 * Provides a two-wheel picker for a space, one wheel for whole GB and one for hundredths, and
 * reports each finished scroll as a new ClassSpace. The constructor inflates the wheels, fills
 * them with zero-padded labels and selects a start value; setValue moves both wheels from a
 * ClassSpace, while getValue and getCurrentValue read the wheel positions back. A listener set
 * through addChangingListener receives the picked space when scrolling stops, so it has to be set
 * before the user first scrolls.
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

public class FlowPicker extends LinearLayout
{
	private Context context;
	private ChangingListener listener;
	private WheelVerticalView m_wheelGB;
	private WheelVerticalView m_wheelMB;
	
	private ClassSpace m_spaceSelected;
	private ClassSpace m_spaceNow;
	public FlowPicker(Context context,AttributeSet attrs) 
	{
		super(context,attrs);
		this.context=context;
		View v= LayoutInflater.from(context).inflate(R.layout.remain_space_picker, null);
		m_wheelGB=(WheelVerticalView)v.findViewById(R.id.wheel_gb);
		m_wheelMB=(WheelVerticalView)v.findViewById(R.id.wheel_mb);
		ArrayList<String> listGB=new ArrayList<String>();
		ArrayList<String> listMB=new ArrayList<String>();
		// Fifty labels, 00 to 49, so a wheel index equals the GB number it shows.
		for(int i=0;i<50;i++)
		{
			if(i<10)
			{
				listGB.add("  0"+String.valueOf(i)+"  ");
			}
			else
			{
				listGB.add("  "+String.valueOf(i)+"  ");
			}
		}
		// Ninety-six labels, 00 to 95; the index is again the number shown.
		for(int i=0;i<=95;i++)
		{
			if(i<10)
			{
				listMB.add("  0"+String.valueOf(i)+"  ");
			}
			else
			{
				listMB.add("  "+String.valueOf(i)+"  ");
			}
		}
		ArrayWheelAdapter adapWheelGB=new ArrayWheelAdapter(context,listGB.toArray(),R.layout.wheel_item,R.id.wheel_text);
		ArrayWheelAdapter adapWheelMB=new ArrayWheelAdapter(context,listMB.toArray(),R.layout.wheel_item,R.id.wheel_text);
		setTextColor(adapWheelGB);
		setTextColor(adapWheelMB);
		m_wheelGB.setViewAdapter(adapWheelGB);
		m_wheelMB.setViewAdapter(adapWheelMB);
		m_wheelGB.setCyclic(true);
		m_wheelMB.setCyclic(true);
		// Starting position until a caller runs setValue: 2 GB, 04.
		setValue(new ClassSpace(2,4));
		OnWheelScrollListener scrollListener=new OnWheelScrollListener()
		{	
			@Override
			public void onScrollingStarted(AbstractWheel wheel) 
			{
				m_spaceSelected=getCurrentValue();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) 
			{
				m_spaceSelected=getCurrentValue();
				// Each stop builds a fresh ClassSpace from the indices, so the listener gets an
				// object with its total already set, e.g. wheels at 3 and 50 give 3072 + 512 =
				// 3584.
				listener.onChange(m_spaceSelected);
			}
		};
		m_wheelMB.addScrollingListener(scrollListener);
		m_wheelGB.addScrollingListener(scrollListener);
		
		addView(v);
	}
	
	public void setValue(ClassSpace c)
	{
		//使控件的默认显示最接近用户当前的空间
		if(c.m_nGB==-1)
		{
			c.m_nGB++;
		}
		if(c.m_nMB==-1)
		{
			c.m_nMB++;
		}
		// Indices line up with the labels, so the parts are used directly as positions, e.g. (2,4)
		// selects "  02  " and "  04  ".
		int nGB=c.m_nGB;
		m_wheelGB.setCurrentItem(nGB);
		int nMB=c.m_nMB;
		m_wheelMB.setCurrentItem(nMB);
	}
	
	public void setTextColor(AbstractWheelTextAdapter adapter)
	{
		adapter.setTextColor(context.getResources().getColor(R.color.black));
	}
	public void setNowSpace(ClassSpace theSpace)
	{
		// Only stores the reference space; the wheels are not moved by it.
		m_spaceNow=theSpace;
	}
	public ClassSpace getCurrentValue()
	{
		int nGB=m_wheelGB.getCurrentItem();
		int nMB=m_wheelMB.getCurrentItem();
		ClassSpace theSpace=new ClassSpace(nGB,nMB);
		return theSpace;
	}
	public ClassSpace getValue()
	{
		int nGB=m_wheelGB.getCurrentItem();
		int nMB=m_wheelMB.getCurrentItem();
		ClassSpace theSpace=new ClassSpace(nGB,nMB);
		return theSpace;
	}
	public void addChangingListener(ChangingListener listener)
	{
		this.listener=listener;
	}
	
	public interface ChangingListener
	{
		public void onChange(ClassSpace theSpace);
	}
}
