package com.SYRAVIA.stream.Setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

/**
 * A single cyclic wheel of frame rates. Entries are padded strings and are compared exactly,
 * including the spaces.
 */
public class ZhenPicker extends LinearLayout
{
    private Context context;
    private WheelVerticalView m_wheelGB;
    private String m_spaceNow;
    private String m_spaceSelected;
    private ChangingListener listener;
    ArrayList<String> listGB = new ArrayList<String>();


    public ZhenPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.zhen_set_picker, null);

        m_wheelGB = (WheelVerticalView) v.findViewById(R.id.wheel_gb);

        //设置帧率，这里的名字用于显示

        listGB.add("      10      ");
        listGB.add("      15      ");
        listGB.add("      20      ");
        listGB.add("      25      ");
        listGB.add("      30      ");
        listGB.add("      60      ");


        ArrayWheelAdapter<Object> adapWheelYear = new ArrayWheelAdapter <Object>(context, listGB.toArray(),
                R.layout.wheel_item, R.id.wheel_text);


        setTextColor(adapWheelYear);


        m_wheelGB.setViewAdapter(adapWheelYear);


        m_wheelGB.setCyclic(true);


        // Must match a list entry exactly, spaces included. Otherwise setDate falls back to index
        // 0, which is "10".
        String theSPace = "      60      ";
        setDate(theSPace);


        OnWheelScrollListener scrollListener = new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(AbstractWheel wheel)
            {
                m_spaceSelected = getCurrentSpaceForListener();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel)
            {
                m_spaceSelected = getCurrentSpaceForListener();

                // addChangingListener must be called before the first scroll ends, or this throws
                // a NullPointerException.
                listener.onChange(m_spaceSelected);
            }
        };

        m_wheelGB.addScrollingListener(scrollListener);

        addView(v);

        setLayoutParam();
    }

    /**
     * A string with no match leaves index 0. The strings returned here keep their padding, so
     * callers must trim them before parsing.
     */
    public void setDate(String theStr)
    {
        int nIndex = 0;
        for(int i = 0;i < listGB.size() ; i++){
            if(listGB.get(i).equals(theStr)){
                nIndex = i;
            }
        }

        m_wheelGB.setCurrentItem(nIndex);
    }

    public void setTextColor(AbstractWheelTextAdapter adapter)
    {
        adapter.setTextColor(context.getResources().getColor(R.color.black));
    }

    public void setNowSpace(String theSpace)
    {
        m_spaceNow = theSpace;
    }

    public String getCurrentSpaceForListener()
    {
        int nIndex = m_wheelGB.getCurrentItem();

        // The index is used directly. The adapter holds exactly the six listGB entries, so it
        // falls within 0–5.
        String theStr = listGB.get(nIndex);
        return theStr;
    }

    public String getDate()
    {
        int nIndex = m_wheelGB.getCurrentItem();

        String theStr = listGB.get(nIndex);
        return theStr;
    }

    public void addChangingListener(ChangingListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the wheel to 90% of the screen width, so 1080 px gives 972. The cast assumes the
     * wheel's parent in zhen_set_picker is a LinearLayout.
     */
    public void setLayoutParam(){
        LinearLayout.LayoutParams theParam = (LinearLayout.LayoutParams)m_wheelGB.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.9);
        theParam.width = width;
        m_wheelGB.setLayoutParams(theParam);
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
