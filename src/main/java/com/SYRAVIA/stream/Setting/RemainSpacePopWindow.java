/*
 * Shows a popup with a SpacePicker seeded from a given space; the window keeps whichever space the
 * picker last reported, hands it to the registered listener on confirm and closes, while cancel
 * only closes.
 */
package com.SYRAVIA.stream.Setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.SYRAVIA.stream.R;

public class RemainSpacePopWindow extends CKKJPopupWindow 
{
	public Context m_context;
	/**
	 * The constructor replaces this empty space with its argument.
	 */
	private ClassSpace m_classSpace=new ClassSpace();
	private SpacePicker m_spacePicker;
	private onDiskSetChanged m_listenerDiskSetChanged;
	public RemainSpacePopWindow(Activity context,ClassSpace theSpace) {
		super(context,null,R.layout.remain_space_window);
		m_context=context;
		m_classSpace=theSpace;
		m_spacePicker=(SpacePicker)mMenuView.findViewById(R.id.cdp);
		m_spacePicker.setValue(m_classSpace);
		m_spacePicker.addChangingListener(new SpacePicker.ChangingListener() {
			@Override
			public void onChange(ClassSpace theSpace) 
			{
				// Without a reported change, confirm returns the object given to the constructor.
				m_classSpace=theSpace;
			}
		});
		setNowSpace(m_classSpace);//设置当前的参考空间
		mMenuView.findViewById(R.id.line_make_sure).setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v) 
				{
					// setDiskSetChangeListener must be called before confirm is tapped; the second
					// argument is always the same fixed text.
					m_listenerDiskSetChanged.onDiskSetChanged(m_classSpace, "Hello world!");
					dismiss();
				}
		});
		mMenuView.findViewById(R.id.line_cancle).setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v) 
				{
					dismiss();
				}
		});
	}
	public void setNowSpace(ClassSpace theSpace)
	{
		m_spacePicker.setNowSpace(theSpace);
	}
	public void setDiskSetChangeListener(onDiskSetChanged listener)
	{
		m_listenerDiskSetChanged=listener;
	}
	public interface onDiskSetChanged
	{
		public void onDiskSetChanged(ClassSpace theSpace,String theString);
	}
}
