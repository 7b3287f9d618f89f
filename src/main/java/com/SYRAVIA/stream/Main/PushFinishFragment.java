/*
 * Shows the summary screen after a push ends. The owner hands in a RecordActivity.ClassFinish
 * through setFinishClass. onCreateView inflates the layout, sizes the button and top block for the
 * current orientation, and then calls updateUI. updateUI copies the time and flow strings, shows
 * the local-record row only when m_isRecord2Local is set, and shows the flow texts only on a
 * non-Wi-Fi connection. onHiddenChanged calls updateUI again, so a later setFinishClass shows up
 * when the fragment is revealed. The button returns the hosting RecordActivity to its main frame.
 */
package com.SYRAVIA.stream.Main;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.R;

import java.lang.reflect.Field;

public class PushFinishFragment extends Fragment{
    /**
     * Holds the result between setFinishClass and the next updateUI. While it is null, updateUI
     * leaves the inflated texts unchanged.
     */
    public RecordActivity.ClassFinish m_theFinish;
    private TouchFrame m_frameMain;
    public View theView;
    public Button m_btnIKnow;
    public TextView m_text_1;
    public TextView m_text_2;
    public LinearLayout m_line_3;
    public LinearLayout m_lineTop;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        theView = inflater.inflate(R.layout.finish_fragment, container, false);
        m_btnIKnow = (Button)theView.findViewById(R.id.btn_i_know);
        m_lineTop = (LinearLayout) theView.findViewById(R.id.line_top);
        // This must run after m_btnIKnow and m_lineTop are assigned, because it casts and edits
        // their FrameLayout params.
        setSplashItemPosition();
        theView.findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instanceof check means the button does nothing when a different activity
                // hosts this fragment.
                if(getActivity() instanceof RecordActivity){
                    ((RecordActivity) getActivity()).showMainFrame(null);
                }
            }
        });

        m_frameMain = (TouchFrame)theView.findViewById(R.id.frame_main);
        TextView theText3 = (TextView)theView.findViewById(R.id.text_3);
        // The path returned by DSManager.GetLocalPath(6) is appended directly after the localized
        // label.
        theText3.setText(getResources().getString(R.string.push_text_3) + DSManager.Instance().GetLocalPath(6));

        m_text_1 = (TextView)theView.findViewById(R.id.text_1);
        m_text_2 = (TextView)theView.findViewById(R.id.text_2);
        m_line_3 = (LinearLayout)theView.findViewById(R.id.line_3);

        // This uses whatever setFinishClass stored before the view existed, and does nothing when
        // that is null.
        updateUI(m_theFinish);
        return theView;
    }

    /**
     * This only stores the value and does not refresh any views. The new values appear at the next
     * onCreateView or onHiddenChanged.
     */
    public void setFinishClass(RecordActivity.ClassFinish theFinish)
    {
        m_theFinish = theFinish;
    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the child fragment manager via reflection so that it is recreated
        // when the fragment is attached again.
        try {
            // The field is looked up by name. If the platform's Fragment class lacks it,
            // NoSuchFieldException is rethrown as a RuntimeException out of onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hide and show. It needs the view fields from onCreateView to be set
        // whenever m_theFinish is non-null.
        updateUI(m_theFinish);
    }

    public void updateUI(RecordActivity.ClassFinish theClassFinish){
        Log.d("", "");

        if((theClassFinish != null)){
            m_text_1.setText(theClassFinish.m_strTime);
            m_text_2.setText(theClassFinish.m_strFlow);
            if(theClassFinish.m_isRecord2Local){
                m_line_3.setVisibility(View.VISIBLE);
            }
            else{
                m_line_3.setVisibility(View.GONE);
            }
            // With no network connection, neither branch runs, so text_2 and text_2_2 keep their
            // previous visibility. With mobile data they are shown, and with Wi-Fi they are
            // hidden.
            if(DSManager.Instance().IsNetConnect()){
                if(!DSManager.Instance().IsWifiConnected()){
                    m_text_2.setVisibility(View.VISIBLE);
                    theView.findViewById(R.id.text_2_2).setVisibility(View.VISIBLE);
                }
                else{
                    m_text_2.setVisibility(View.GONE);
                    theView.findViewById(R.id.text_2_2).setVisibility(View.GONE);
                }
            }
        }
    }

    public void setSplashItemPosition()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Only portrait and landscape change the params. Landscape sets only the button's width,
        // so its bottom margin keeps the XML value.
        switch (this.getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                FrameLayout.LayoutParams theRelaParam = (FrameLayout.LayoutParams)m_btnIKnow.getLayoutParams();

                // For example, in portrait 1080x1920 this gives bottomMargin 125, button width 540
                // and a top-block margin of (int)(1920/3.84) = 500.
                theRelaParam.bottomMargin =(int)(screenHeight / 15.3);
                theRelaParam.width = screenWidth/2;
                m_btnIKnow.setLayoutParams(theRelaParam);

                FrameLayout.LayoutParams theRelaParam1 = (FrameLayout.LayoutParams)m_lineTop.getLayoutParams();
                theRelaParam1.topMargin =(int)(screenHeight / 3.84);
                m_lineTop.setLayoutParams(theRelaParam1);


                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                FrameLayout.LayoutParams theRelaParam2 = (FrameLayout.LayoutParams)m_btnIKnow.getLayoutParams();

                // For example, in landscape 1920x1080 this gives button width (int)(1920/3.75) =
                // 512 and topMargin (int)(1080/4.84) = 223.
                theRelaParam2.width = (int)(screenWidth/3.75);
                m_btnIKnow.setLayoutParams(theRelaParam2);
                FrameLayout.LayoutParams theRelaParam3 = (FrameLayout.LayoutParams)m_lineTop.getLayoutParams();
                theRelaParam3.topMargin =(int)(screenHeight / 4.84);
                m_lineTop.setLayoutParams(theRelaParam3);

                break;
            default:break;
        }
    }
}
