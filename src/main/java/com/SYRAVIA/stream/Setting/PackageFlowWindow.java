/*
 * Shows a popup with a FlowPicker seeded from a given space; confirming passes the latest picked
 * space to the registered listener and closes, cancelling only closes.
 */
package com.SYRAVIA.stream.Setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.SYRAVIA.stream.R;

public class PackageFlowWindow extends CKKJPopupWindow 
{
	public Context m_context;
	/**
	 * The constructor always replaces this starting value with its argument.
	 */
	private ClassSpace m_classSpace=new ClassSpace(5,5);
	private FlowPicker m_flowPicker;
	private onFlowSetChanged m_listenerFlowSetChanged;
	public PackageFlowWindow(Activity context,ClassSpace theSpace) 
	{
		super(context,null,R.layout.package_flow_window);
		m_context=context;
		m_classSpace=theSpace;
		m_flowPicker=(FlowPicker)mMenuView.findViewById(R.id.cdp);
		// setValue turns -1 parts of the passed ClassSpace into 0 in place.
		m_flowPicker.setValue(m_classSpace);
		m_flowPicker.addChangingListener(new FlowPicker.ChangingListener() {
			@Override
			public void onChange(ClassSpace theSpace) 
			{
				// If the user never scrolls, confirm sends back the object passed to the
				// constructor.
				m_classSpace=theSpace;
			}
		});
		setNowSpace(m_classSpace);//设置当前的参考空间
		mMenuView.findViewById(R.id.line_make_sure).setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v) 
				{
					// setFlowSetChangedListener has to be called before the confirm row is tapped;
					// the second argument is a fixed text.
					m_listenerFlowSetChanged.onFlowSetChanged(m_classSpace, "Hello world!");
					dismiss();
				}
		});
		mMenuView.findViewById(R.id.line_cancle).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				dismiss();
			}
		});
	}
	public void setNowSpace(ClassSpace theSpace)
	{
		m_flowPicker.setNowSpace(theSpace);
	}
	public void setFlowSetChangedListener(onFlowSetChanged listener)
	{
		m_listenerFlowSetChanged=listener;
	}
	public interface onFlowSetChanged
	{
		public void onFlowSetChanged(ClassSpace theSpace,String theString);
	}
}
