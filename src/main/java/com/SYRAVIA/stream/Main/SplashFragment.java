/*
 * Fragment form of the orientation splash: two image taps choose vertical or landscape, and the
 * button launches RecordActivity for a result with that orientation. Button taps are debounced by
 * elapsed time, and they are refused with a toast while LogicLayer's record client reports it has
 * started. Before launching, the fragment hides itself through a fragment transaction, and when
 * the result arrives it shows itself again if still hidden. Each orientation change is also pushed
 * to the host when the host is a SplashActivity. setCurrentSelected lets a caller preset the
 * choice that onCreateView then applies.
 */
package com.SYRAVIA.stream.Main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.stream.R;

public class SplashFragment extends Fragment {
    public Button          m_btnIKnow;
    public LinearLayout    m_lineText;
    public LinearLayout    m_lineMiddle;
    

    public static int REQUEST_CODE = 9999;
    public ImageView m_imgLeft;
    public ImageView m_imgRight;
    /**
     * Preset choice applied by onCreateView; stays vertical unless setCurrentSelected or an image
     * tap changes it.
     */
    public int m_nCurrentOrien = LogicLayer.ORIENTATION_VERTICAL;
    
    /**
     * Elapsed-realtime milliseconds of the last accepted button tap. Zero lets the first tap
     * through as long as the device has been up longer than LogicLayer.CLICK_DURATION.
     */
    private long m_lVideoLastClickTime = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View theView = inflater.inflate(R.layout.fragment_splash2, container, false);
        
        m_lineText = (LinearLayout) theView.findViewById(R.id.line_center);
        m_lineMiddle = (LinearLayout) theView.findViewById(R.id.line_middle);
        
        m_btnIKnow = (Button) theView.findViewById(R.id.btn_i_know);
        
        TextView theTitle = (TextView) theView.findViewById(R.id.text_top);
        TextPaint paint = theTitle.getPaint();
        paint.setFakeBoldText(true);
        
        TextView theBelowTitle = (TextView) theView.findViewById(R.id.text_below);
        theBelowTitle.getPaint().setFakeBoldText(true);
        
        // set up layout Params.
        setSplashItemPosition() ;
        
        theView.findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Drops taps that come too soon; for example, a tap at 10300 ms after one accepted
                // at 10000 ms is ignored whenever CLICK_DURATION exceeds 300.
                if (SystemClock.elapsedRealtime() - m_lVideoLastClickTime < LogicLayer.CLICK_DURATION) {
                    return;
                }
                // Updated before the recording check, so a tap refused with the toast still starts
                // a new debounce window.
                m_lVideoLastClickTime = SystemClock.elapsedRealtime();
                
                if (LogicLayer.Instance().GetRecordClient().IsStarted()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.speed_test_text_16), Toast.LENGTH_SHORT).show();
                }
                else {
                
                    // The fragment hides itself before the new activity starts. Because the
                    // fragment's own startActivityForResult is used, the result comes back to this
                    // fragment's onActivityResult, which shows it again.
                    SplashFragment.this.hideFragment(SplashFragment.this);
                    Intent theIntent = new Intent(getActivity(),RecordActivity.class);
                    theIntent.putExtra("orientation", m_nCurrentOrien);
                    SplashFragment.this.startActivityForResult(theIntent, REQUEST_CODE);
                }
            }
        });
        
        m_imgLeft = (ImageView) theView.findViewById(R.id.img_left);
        m_imgRight = (ImageView) theView.findViewById(R.id.img_right);
        
        // Reflects the preset orientation in the images and the host; a value matching neither
        // constant leaves the drawables as the layout defines them.
        if (m_nCurrentOrien == LogicLayer.ORIENTATION_VERTICAL) {
            setLeftClick();
        }
        else if (m_nCurrentOrien == LogicLayer.ORIENTATION_LAND) {
            setRightClick();
        }
        
        
        m_imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setLeftClick();
            }
        });
        
        m_imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setRightClick();
            }
        });
        
        return theView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Shows the fragment only when it is hidden, so a result arriving while it is already
        // visible triggers no transaction.
        if (!isVisible()) {
            showFragment(SplashFragment.this);
         }
        Log.d("", "");
    }
    
    /**
     * Selects vertical: stores it, marks the left image selected and the right one not, and
     * forwards the value to a SplashActivity host via setCurrentItem. This also runs from
     * onCreateView, so the host learns the preset choice when the view is built.
     */
    public void setLeftClick() {
        m_nCurrentOrien = LogicLayer.ORIENTATION_VERTICAL;
        m_imgLeft.setImageResource(R.drawable.splash_left_selected);
        m_imgRight.setImageResource(R.drawable.splash_right);
        
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).setCurrentItem(m_nCurrentOrien);
        }
    }
    
    /**
     * Landscape counterpart of setLeftClick, with the roles of the two images swapped.
     */
    public void setRightClick() {
        m_nCurrentOrien = LogicLayer.ORIENTATION_LAND;
        m_imgRight.setImageResource(R.drawable.splash_right_selected);
        m_imgLeft.setImageResource(R.drawable.splash_left);
        
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).setCurrentItem(m_nCurrentOrien);
        }
    }
    
    /**
     * Stores the value only; the images and host update the next time onCreateView runs, or on a
     * tap.
     */
    public void setCurrentSelected (int nOrien)
    {
        m_nCurrentOrien = nOrien;
    }
    
    /**
     * Shows the given fragment through the host activity's fragment manager with slide animations
     * in enter, exit, pop-enter, pop-exit order. commit() throws IllegalStateException if the host
     * has already saved its state.
     */
    public void showFragment(Fragment theFrag) {
        FragmentManager theManager = getActivity().getFragmentManager();
        FragmentTransaction theTrans = theManager.beginTransaction();
        theTrans.setCustomAnimations(R.animator.fragment_slide_left_enter,
            R.animator.fragment_slide_right_exit,
            R.animator.fragment_slide_right_enter,
            R.animator.fragment_slide_right_exit);
        
        theTrans.show(theFrag);
        theTrans.commit();
    }
    
    /**
     * Hides the given fragment with the same animations. commitAllowingStateLoss lets the hide go
     * through even after the host has saved its state, though the change is lost if that state is
     * later restored.
     */
    public void hideFragment(Fragment theFrag) {
        FragmentManager theManager = getFragmentManager();
        FragmentTransaction theTrans = theManager.beginTransaction();
        theTrans.setCustomAnimations(R.animator.fragment_slide_left_enter,
            R.animator.fragment_slide_right_exit,
            R.animator.fragment_slide_right_enter,
            R.animator.fragment_slide_right_exit);
        
        theTrans.hide(theFrag);
        theTrans.commitAllowingStateLoss();
    }
    

    /**
     * Same fractional sizing as the splash activity, and it runs inside onCreateView before the
     * view is attached. For example, width 720 and height 1280 give the text block a top margin of
     * 148 and side margins of 87. The button gets a bottom margin of 83 and width 360, and the
     * middle block a height of 320.
     */
    public void setSplashItemPosition() {
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) m_lineText.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        textParam.topMargin = (int)(screenHeight / 8.6);
        textParam.leftMargin = (int)(screenWidth / 8.2);
        textParam.rightMargin = (int)(screenWidth / 8.2);
        m_lineText.setLayoutParams(textParam);
        
        
        RelativeLayout.LayoutParams buttonParam = (RelativeLayout.LayoutParams) m_btnIKnow.getLayoutParams();
        buttonParam.bottomMargin = (int)(screenHeight / 15.3);
        buttonParam.width = (screenWidth / 2);
        m_btnIKnow.setLayoutParams(buttonParam);
        
        
        RelativeLayout.LayoutParams middleParam = (RelativeLayout.LayoutParams) m_lineMiddle.getLayoutParams();
        middleParam.height = screenHeight / 4;
        m_lineMiddle.setLayoutParams(middleParam);
        
    }
}
