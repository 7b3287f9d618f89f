package com.SYRAVIA.stream.Setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.SYRAVIA.stream.R;

/**
 * Popup that shows a ZhenPicker with confirm and cancel rows. Confirm hands the picker's current
 * value to the date listener, and cancel only dismisses.
 */
public class ZhenSetWindow extends CKKJPopupWindow {
	public Context				m_context;

	private ZhenPicker			m_userFpsPicker;
	/**
	 * 得到的结果
	 */
	private String				m_strResult		= "15";

	public ZhenSetWindow(Activity context, String theStr) {
		super(context, null, R.layout.zhen_set_window);
		m_context = context;
		m_strResult = theStr;
		m_userFpsPicker = (ZhenPicker) mMenuView.findViewById(R.id.cdp);
		m_userFpsPicker.setValue(m_strResult);

		m_userFpsPicker.addChangingListener(new ZhenPicker.ChangingListener() {
			@Override
			public void onChange(String theSpace) {
			}
		});

		// 取消按钮
		View.OnClickListener listenerCancel = new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		};

		mMenuView.findViewById(R.id.line_make_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String theStrResult = m_userFpsPicker.getValue();
				// addValueListener must be called before confirm is tapped, because m_listenerValue
				// is not null-checked here. The second argument is always the same fixed string.
				m_listenerValue.valueFinish(theStrResult, "Hello world!");
				dismiss();
			}

		});
		mMenuView.findViewById(R.id.line_cancle).setOnClickListener(listenerCancel);
		// Sends the initial value to the picker a second time, through setNowValue, after setValue.
		setNowValue(m_strResult);
	}

	/**
	 * set spece
	 * 
	 * @param theStr
	 */
	public void setNowValue(String theStr) {
		m_userFpsPicker.setNowValue(theStr);
	}

	private onValueListener	m_listenerValue;

	public void addValueListener(onValueListener listener) {
		this.m_listenerValue = listener;
	}

	public interface onValueListener {
		public void valueFinish(String date, String pix);
	}
}
