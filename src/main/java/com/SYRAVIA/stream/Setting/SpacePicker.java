/*
 * A two-wheel picker for a size given as GB and a two-digit fraction. The GB wheel runs 0–9, the
 * fraction wheel runs 0–95, and both are cyclic. Each label sits at the index equal to its number,
 * so getCurrentValue and getValue build a ClassSpace straight from the two wheel indices. When a
 * scroll of either wheel finishes, the listener set through addChangingListener receives a new
 * ClassSpace. The constructor calls that listener without a null check, so it must be registered
 * before the user scrolls.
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

public class SpacePicker extends LinearLayout
{
    private Context context;
    private WheelVerticalView m_wheelGB;
    private WheelVerticalView m_wheelMB;
    private ClassSpace m_spaceNow;
    private ClassSpace m_spaceSelected;
    private ChangingListener listener;

    public SpacePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Inflated without a parent and attached through addView at the end of the constructor.
        View v = LayoutInflater.from(context).inflate(R.layout.remain_space_picker, null);

        m_wheelGB = (WheelVerticalView) v.findViewById(R.id.wheel_gb);
        m_wheelMB = (WheelVerticalView) v.findViewById(R.id.wheel_mb);

        ArrayList<String>   listGB = new ArrayList<String>();
        ArrayList<String>    listMB = new ArrayList<String>();

        // Ten labels, " 00 " through " 09 ", so the wheel index equals the GB value.
        for(int i = 0; i < 10; i++)
        {
            listGB.add(" 0" + i + " ");
        }

        // Ninety-six labels, 0 to 95 inclusive, each at the index equal to its number. Single
        // digits are zero-padded, so 7 reads "  07  ".
        for(int i = 0; i <= 95; i++)
        {
            if(i < 10)
            {
                listMB.add("  0" + i + "  ");
            }
            else
            {
                listMB.add("  " + i + "  ");
            }
        }

        ArrayWheelAdapter<Object> adapWheelGB = new ArrayWheelAdapter <Object>(context, listGB.toArray(),
                R.layout.wheel_item, R.id.wheel_text);
        ArrayWheelAdapter<Object> adapWheelMB = new ArrayWheelAdapter <Object>(context, listMB.toArray(),
                R.layout.wheel_item, R.id.wheel_text);

        setTextColor(adapWheelGB);
        setTextColor(adapWheelMB);

        m_wheelGB.setViewAdapter(adapWheelGB);
        m_wheelMB.setViewAdapter(adapWheelMB);

        m_wheelGB.setCyclic(true);
        m_wheelMB.setCyclic(true);

        // The wheels show 2 and 4 until the caller calls setValue.
        setValue(new ClassSpace(2,4));

        OnWheelScrollListener scrollListener = new OnWheelScrollListener()
        {

            @Override
            public void onScrollingStarted(AbstractWheel wheel)
            {
                // The selection is also refreshed when scrolling starts, but only the finish event
                // notifies the listener.
                m_spaceSelected = getCurrentValue();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel)
            {
                m_spaceSelected = getCurrentValue();
                listener.onChange(m_spaceSelected);
            }
        };

        m_wheelMB.addScrollingListener(scrollListener);
        m_wheelGB.addScrollingListener(scrollListener);

        addView(v);
    }

    /**
     * Changes the object passed in: -1 in either field becomes 0, so ClassSpace(-1,-1) is left as
     * (0,0). The values are then used directly as wheel indices.
     */
    public void setValue(ClassSpace c)
    {
        if(c.m_nGB == -1)
        {
            c.m_nGB++;
        }

        if(c.m_nMB == -1)
        {
            c.m_nMB++;
        }
        int nGB = c.m_nGB;
        m_wheelGB.setCurrentItem(nGB);

        int nMB = c.m_nMB;
        m_wheelMB.setCurrentItem(nMB);
    }

    public void setTextColor(AbstractWheelTextAdapter adapter)
    {
        adapter.setTextColor(context.getResources().getColor(R.color.black));
    }

    public void setNowSpace(ClassSpace theSpace)
    {
        m_spaceNow = theSpace;
    }

    /**
     * Builds a new ClassSpace from the wheel indices on every call. getValue does the same.
     */
    public ClassSpace getCurrentValue()
    {
        int nGB = m_wheelGB.getCurrentItem();
        int nMB = m_wheelMB.getCurrentItem();

        ClassSpace theSpace = new ClassSpace(nGB, nMB);
        return theSpace;
    }

    public ClassSpace getValue()
    {
        int nGB = m_wheelGB.getCurrentItem();
        int nMB = m_wheelMB.getCurrentItem();

        ClassSpace theSpace = new ClassSpace(nGB, nMB);
        return theSpace;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addChangingListener(ChangingListener listener)
    {
        this.listener = listener;
    }

    /**
     * Interface for listening to space changes
     *
     */
    public interface ChangingListener {
        /**
         * Method is called when scrolling finishes
         */
        public void onChange(ClassSpace theSpace);
    }

}
