/*
 * Builds a five-wheel year, month, day, hour and minute picker and turns the wheel positions into
 * a Calendar. Year is the index plus YEAR_BEGIN, month is the zero-based Calendar month, day is
 * the index plus one, and hour and minute equal their index. After a scroll settles, a selection
 * that is too early is rolled back to its pre-scroll snapshot. The listener then receives the
 * date, and month or year scrolls also resize the day wheel first. Rollback checks only run once
 * setNowData has been called.
 */
package com.SYRAVIA.stream.Wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.SYRAVIA.stream.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 自定义  DatePicker
public class CustomDatePicker extends LinearLayout{
	private Context context;
	private WheelVerticalView wheelYear;
	private WheelVerticalView wheelHour;
	private WheelVerticalView wheelMinute;
	private WheelVerticalView wheelMonth;
	private WheelVerticalView wheelDay;

	private ArrayWheelAdapter adapWheelDay;
	
	/**
	 * Snapshot taken when a scroll starts, restored if the settled selection is rejected.
	 */
	private Calendar select_date;
	/**
	 * Gives 15 year entries, 2015 to 2029; the labels are built once, so changing this later
	 * shifts the index-to-year mapping only.
	 */
	public int YEAR_BEGIN=2015;
	
	/**
	 * Lower bound set through setNowData; while null, scrolls are never rolled back.
	 */
	private Calendar now_date;// 现在的时间
	public CustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.custom_datepicker, null);
		
		wheelYear = (WheelVerticalView)v.findViewById(R.id.year);
		wheelHour = (WheelVerticalView)v.findViewById(R.id.hour);
		wheelMinute = (WheelVerticalView)v.findViewById(R.id.minute);
		wheelMonth = (WheelVerticalView)v.findViewById(R.id.month);
		wheelDay = (WheelVerticalView)v.findViewById(R.id.day);

		ArrayList<String> yearlist = new ArrayList<String>();
		ArrayList<String> monthlist = new ArrayList<String>();
		ArrayList<String> hourList = new ArrayList<String>();
		ArrayList<String> minuteList = new ArrayList<String>();
		for (int i = YEAR_BEGIN; i < 2030; i++) {
			yearlist.add(" " + i + " ");
		}

		// Labels are zero-padded and wrapped in two spaces, so month 3 shows as "  03  "; hours,
		// minutes and days use the same format.
		for (int i = 1; i <= 12; i++) {
			if (i < 10) {
				monthlist.add("  0" + i + "  ");
			}else{
				monthlist.add("  " + i + "  ");
			}
		}
		for (int i = 0; i <= 23; i++) {
			if (i < 10) {
				hourList.add("  0" + i + "  ");
			}else{
				hourList.add("  " + i + "  ");
			}
		}
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minuteList.add("  0" + i + "  ");
			}else{
				minuteList.add("  " + i + "  ");
			}
		}
		
		ArrayWheelAdapter adapWheelYear = new ArrayWheelAdapter<>(context, yearlist.toArray());
		ArrayWheelAdapter adapWheelHour = new ArrayWheelAdapter<>(context, hourList.toArray());
		ArrayWheelAdapter adapWheelMinute = new ArrayWheelAdapter<>(context, minuteList.toArray());
		ArrayWheelAdapter adapWheelMonth = new ArrayWheelAdapter<>(context, monthlist.toArray());
		adapWheelDay = new ArrayWheelAdapter<>(context, getDaylist(31).toArray());
	 

		setTextColor(adapWheelYear);
		setTextColor(adapWheelHour);
		setTextColor(adapWheelMinute);
		setTextColor(adapWheelMonth);
		setTextColor(adapWheelDay);
		
		wheelYear.setViewAdapter(adapWheelYear);
		wheelMonth.setViewAdapter(adapWheelMonth);
		wheelDay.setViewAdapter(adapWheelDay);
		wheelHour.setViewAdapter(adapWheelHour);
		wheelMinute.setViewAdapter(adapWheelMinute);

		wheelYear.setCyclic(true);
		wheelMonth.setCyclic(true);
		wheelDay.setCyclic(true);
		wheelHour.setCyclic(true);
		wheelMinute.setCyclic(true);
		
		// Runs before any listener is registered, so sizing the day list here fires no change
		// callback.
		setDate(Calendar.getInstance());
		

		OnWheelScrollListener scrollListener  = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				select_date =getDateForListener();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

				// Without a lower bound the rollback check is skipped, but the day list is still
				// rebuilt.
				if(now_date==null){

				}else{
					Calendar c= getDateForListener();
					int count=select_date.get(Calendar.MINUTE);
					// These four wheels compare with the current clock, not with now_date; an
					// earlier selection restores the snapshot and shows a toast.
					int  result=c.compareTo(Calendar.getInstance());
					if(result<0){
						//已经过去的时间    则定位回来
						
							setDate(select_date);
							Toast.makeText(getContext(), context.getResources().getString(R.string.cant_choose_this_time), Toast.LENGTH_SHORT).show();
					
					}
			
				}

				// Runs after a possible rollback, so the day count matches the month finally
				// shown; it also notifies the listener.
				setDayAdapter();
				
			}
		};
		
		OnWheelScrollListener scrollListener1 = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				select_date =getDate();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

				if(now_date==null){

				}else{
					Calendar c= getDateForListener();
					 	
					// Day scrolls compare with now_date instead of the clock, and skip the resize
					// because the day never changes the month length.
					int  result=c.compareTo(now_date);
					if(result<0){
							setDate(select_date);
							Toast.makeText(getContext(), context.getResources().getString(R.string.cant_choose_this_time), Toast.LENGTH_SHORT).show();
					}
			
				}
				doListener();
				
			}
		};
		
		
		wheelMonth.addScrollingListener(scrollListener);
		wheelYear.addScrollingListener(scrollListener);
		wheelHour.addScrollingListener(scrollListener);
		wheelMinute.addScrollingListener(scrollListener);
		wheelDay.addScrollingListener(scrollListener1);

		this.addView(v);

	}

	@SuppressWarnings("rawtypes")
	private List getDaylist(int num) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 1; i <= num; i++) {
			String d = "  " + i + "  ";
			if(i<10){
				d = "  0" + i + "  ";
			}
			list.add(d);
		}
		return list;
	}

	private ChangingListener listener;
	private void doListener(){
		if(listener!=null){
			listener.onChange(getDate());
		}
	}
	private void setDayAdapter() {
		int y = wheelYear.getCurrentItem() ;
		int year = y+YEAR_BEGIN;
		
		int m=wheelMonth.getCurrentItem()+1;
		
			switch (m) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				adapWheelDay = new ArrayWheelAdapter<>(context, getDaylist(31).toArray());
				break;

			case 2:
				boolean isleap;
				
				// Years divisible by 4 get 29 days; across the wheel's 2015 to 2029 range this
				// matches the Gregorian rule, e.g. 2016 and 2024.
				if (year % 4 == 0) {
					isleap = true;
				} else {
					isleap = false;
				}
				if (isleap) {
					adapWheelDay = new ArrayWheelAdapter<>(context, getDaylist(29).toArray());
				} else {
					adapWheelDay = new ArrayWheelAdapter<>(context, getDaylist(28).toArray());
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				adapWheelDay = new ArrayWheelAdapter<>(context, getDaylist(30).toArray());
				break;
			}
	
		wheelDay.setViewAdapter(adapWheelDay);
		// a day past the end of the new month's list moves to its last day
		if (wheelDay.getCurrentItem() >= adapWheelDay.getItemsCount())
			wheelDay.setCurrentItem(adapWheelDay.getItemsCount() - 1);
		// Each call creates a fresh adapter, so the black text colour must be applied again.
		setTextColor(adapWheelDay);
		doListener();
	}

	public void setDate(Calendar c) {
		int y = c.get(Calendar.YEAR);
        // A year of 2020 gives index 5.
        int index1 = y - YEAR_BEGIN;
		
		wheelYear.setCurrentItem(index1);
		
		
		int m = c.get(Calendar.MONTH);
		wheelMonth.setCurrentItem(m);
		int d = c.get(Calendar.DAY_OF_MONTH);
		// The day list is resized for this year and month before the day is selected, so 29
		// February 2016 lands on index 28 of 29 items; this also fires the listener before hour
		// and minute are updated.
		setDayAdapter();
		wheelDay.setCurrentItem(d-1);
		int nHour = c.get(Calendar.HOUR_OF_DAY);
		wheelHour.setCurrentItem(nHour);
		int nMinute = c.get(Calendar.MINUTE);
		wheelMinute.setCurrentItem(nMinute);

	}

	public void setTextColor(AbstractWheelTextAdapter adapter) {
		adapter.setTextColor(context.getResources().getColor(R.color.black));
	}

	public void setNowData(Calendar mCalendar) {
		now_date = mCalendar;
		
	}
	
	public Calendar getDateForListener() {
		int y = wheelYear.getCurrentItem() ;
		int year = y+YEAR_BEGIN;
		int m=wheelMonth.getCurrentItem();
		int d=wheelDay.getCurrentItem();
		int nHour = wheelHour.getCurrentItem();
		int nMinute = wheelMinute.getCurrentItem();
		Calendar c = Calendar.getInstance();
		// Starts from Calendar.getInstance, so seconds and milliseconds come from the clock;
		// indexes 5, 1, 28, 9, 30 give 2020-02-29 09:30.
		c.set(year, m, d+1, nHour, nMinute);
		return c;
	}
	
	public Calendar getDate() {
	
		int y = wheelYear.getCurrentItem() ;
		int year = y+YEAR_BEGIN;
		
		int m=wheelMonth.getCurrentItem();
		int d=wheelDay.getCurrentItem();
		int nHour = wheelHour.getCurrentItem();
		int nMinute = wheelMinute.getCurrentItem();
		Calendar c = Calendar.getInstance();
		c.set(year, m, d+1, nHour, nMinute);
		return c;
	}

	public void addChangingListener(ChangingListener listener) {
		// Only one listener is kept; a later call replaces it.
		this.listener = listener;
	}

	public interface ChangingListener {
		public void onChange(Calendar c);
	}
}
