/*
 * A single-wheel picker for frame rate. It offers six padded labels from 10 to 60 on a cyclic
 * wheel and passes values in and out as those exact label strings, not as numbers. setValue finds
 * a label by exact string match. The scroll listener reads the label at the wheel index and hands
 * it to the listener set through addChangingListener, which must be registered before any scroll
 * finishes. The constructor calls setLayoutParam after addView to widen the wheel.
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

public class ZhenPicker extends LinearLayout
{
    private Context context;
    private WheelVerticalView m_wheelFps;
    private String m_strNow;
    private String m_strSelected;
    private ChangingListener listener;
    /**
     * The label order fixes the wheel positions: index 0 is 10 and index 5 is 60.
     */
    ArrayList<String> listFps = new ArrayList<String>();


    public ZhenPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.zhen_set_picker, null);

        m_wheelFps = (WheelVerticalView) v.findViewById(R.id.wheel_gb);

        //设置帧率，这里的名字用于显示

        listFps.add("      10      ");
        listFps.add("      15      ");
        listFps.add("      20      ");
        listFps.add("      25      ");
        listFps.add("      30      ");
        listFps.add("      60      ");


        ArrayWheelAdapter<Object> adapWheelFps = new ArrayWheelAdapter <Object>(context, listFps.toArray(),
                R.layout.wheel_item, R.id.wheel_text);


        setTextColor(adapWheelFps);


        m_wheelFps.setViewAdapter(adapWheelFps);


        m_wheelFps.setCyclic(true);


        // Must match a list entry exactly, spaces included. Otherwise setValue falls back to index
        // 0, which is "10".
        setValue("      60      ");


        OnWheelScrollListener scrollListener = new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(AbstractWheel wheel)
            {
                m_strSelected = getCurrentValue();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel)
            {
                m_strSelected = getCurrentValue();

                // Called without a null check, so addChangingListener must have run before the
                // user scrolls.
                listener.onChange(m_strSelected);
            }
        };

        m_wheelFps.addScrollingListener(scrollListener);

        addView(v);

        setLayoutParam();
    }

    public void setValue(String theStr)
    {
        int nIndex = 0;
        // The loop does not break, so with duplicate labels the last match would win. A string
        // with no match leaves the index at 0.
        for(int i = 0;i < listFps.size() ; i++){
            if(listFps.get(i).equals(theStr)){
                nIndex = i;
            }
        }

        m_wheelFps.setCurrentItem(nIndex);
    }

    public void setTextColor(AbstractWheelTextAdapter adapter)
    {
        adapter.setTextColor(context.getResources().getColor(R.color.black));
    }

    public void setNowValue(String theSpace)
    {
        m_strNow = theSpace;
    }

    public String getCurrentValue()
    {
        int nIndex = m_wheelFps.getCurrentItem();

        // The index is used directly. The adapter holds exactly the six listFps entries, so it
        // falls within 0–5.
        String theStr = listFps.get(nIndex);
        return theStr;
    }

    /**
     * Returns the same label as getCurrentValue.
     */
    public String getValue()
    {
        int nIndex = m_wheelFps.getCurrentItem();

        String theStr = listFps.get(nIndex);
        return theStr;
    }

    public void addChangingListener(ChangingListener listener)
    {
        this.listener = listener;
    }

    /**
     * Casts the wheel's layout params to LinearLayout.LayoutParams, so the wheel's parent in
     * zhen_set_picker must be a LinearLayout. The width becomes 90% of the screen: on a
     * 1080-pixel-wide display that is 972 pixels.
     */
    public void setLayoutParam(){
        LinearLayout.LayoutParams theParam = (LinearLayout.LayoutParams)m_wheelFps.getLayoutParams();
        theParam.width = (int)(getResources().getDisplayMetrics().widthPixels*0.9);
        m_wheelFps.setLayoutParams(theParam);
    }

    /**
     * Interface for listening to frame rate changes
     *
     */
    public interface ChangingListener {
        /**
         * Method is called when scrolling finishes
         */
        public void onChange(String theStr);
    }

}
