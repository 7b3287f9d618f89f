/*
 * Shows a dialog holding a CustomDatePicker and a name field. It keeps m_Calendar and a formatted
 * header in step with the picker and returns the date and the name through onDateListener on
 * confirm. onCreate wires everything and finally passes the opening date to the picker as its
 * lower bound.
 */
package com.SYRAVIA.stream.Wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.stream.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomDatePickerDialog extends Dialog {
	private CustomDatePicker	m_customDatePick;
	private Button				m_btnSure, m_btnCancel;

	public EditText				m_editBroad;

	public Context				m_context;

	private Calendar			m_Calendar		= Calendar.getInstance();

	public CustomDatePickerDialog(Context context, Calendar cParam) {
		super(context, R.style.CustomDialog);
		m_context = context;
		// The calendar must be non-null by onCreate, where setDate reads its fields.
		m_Calendar = cParam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_datepicker_dialog);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Tapping outside closes the dialog without calling the date listener.
		setCanceledOnTouchOutside(true);

		final TextView textDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
		m_btnSure = (Button) findViewById(R.id.tv_sure);
		m_btnCancel = (Button) findViewById(R.id.tv_cancel);
		m_editBroad = (EditText) findViewById(R.id.edit_broad);
		m_customDatePick = (CustomDatePicker) findViewById(R.id.cdp);
		m_customDatePick.setDate(m_Calendar);
		// Prints the four-digit year, two-digit month and day with their unit characters, then the
		// locale's short weekday name.
		SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy年MM月dd日 E");
		String string = sdfFrom.format(m_Calendar.getTime());
		textDialogContent.setText(string);
		m_customDatePick.addChangingListener(new CustomDatePicker.ChangingListener() {

			@Override
			public void onChange(Calendar c1) {

				// Tracks every change the picker reports, so confirm returns the last settled
				// selection.
				m_Calendar = c1;
				SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy年MM月dd日 E");
				String string = sdfFrom.format(m_Calendar.getTime());
				textDialogContent.setText(string);
			}
		});
		// 取消按钮
		View.OnClickListener listenerCancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				if (v == m_btnSure) {
					if (m_listenerDate != null) {
						String strText = m_editBroad.getText().toString();
						m_listenerDate.dateFinish(m_Calendar, strText);
					}
				}
				dismiss();
			}
		};

		View.OnClickListener listenerFinish = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String strText = m_editBroad.getText().toString();
				// Spaces are stripped only for this check: "   " counts as empty, so the field is
				// cleared and a toast shown, while " a " is passed on unchanged.
				if (strText.replace(" ", "").length() > 0) {
					// With no listener registered, a nonblank confirm does nothing and the dialog
					// stays open.
					if (m_listenerDate != null) {
						m_listenerDate.dateFinish(m_Calendar, strText);
						dismiss();
					}

				} else {
					m_editBroad.setText("");
					Toast.makeText(m_context, m_context.getResources().getString(R.string.show_name_cant_be_null1), Toast.LENGTH_SHORT).show();
				}
			}
		};

		// 取消按钮
		View.OnClickListener listenerCancel1 = new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		};

		m_btnSure.setOnClickListener(listenerFinish);
		m_btnCancel.setOnClickListener(listenerCancel1);
		// Runs after the picker has its date, making the opening date the bound that day-wheel
		// scrolls are checked against.
		setNowData(m_Calendar);
	}

	public void setNowData(Calendar mCalendar) {
		m_customDatePick.setNowData(mCalendar);

	}

	private onDateListener	m_listenerDate;

	public void addDateListener(onDateListener listener) {
		// Only one listener is held; a later call replaces it.
		this.m_listenerDate = listener;
	}

	public interface onDateListener {
		public void dateFinish(Calendar date, String bannerName);
	}
}
