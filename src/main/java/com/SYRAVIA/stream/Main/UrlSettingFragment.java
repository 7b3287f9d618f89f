/*
 * Collects a push address and a live code, prefilled from codes LogicLayer saved earlier and
 * fillable from the clipboard. On confirmation it saves both and joins them into one push URL.
 * That URL goes to the host when the host is a RecordActivity: either to a speed test first, when
 * LogicLayer asks for one, or straight to the main frame. In portrait, a global layout listener
 * measures how far the soft keyboard covers the window and lifts the confirm button above it,
 * keeping screenHeight and bottomview as state across layout passes. Sizes come from the display
 * metrics and differ between the portrait and landscape layouts.
 */
package com.SYRAVIA.stream.Main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.stream.R;

public class UrlSettingFragment extends Fragment {
    
    public Button         m_btnIKnow;
    public Button         m_btnCopyUrl;
    public Button         m_btnCopyCode;
    public EditText       m_editTextLiveUrl;
    public EditText       m_editTextPushUrl;
    public LinearLayout   m_lineTop;
    /**
     * Root container watched by the keyboard listener; the cast requires frame_main in the layout
     * to be a TouchFrame.
     */
    private TouchFrame m_frameMain;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_url_set, container, false);
        
        m_btnIKnow = (Button) theView.findViewById(R.id.btn_i_know);
        // Both views are found before setSplashItemPosition, which reads their layout params. The
        // EditTexts are found later because that method does not touch them.
        m_lineTop = (LinearLayout)theView.findViewById(R.id.line_top);
        
        // set up layout Params.
        setSplashItemPosition();
        
        theView.findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Both fields must be non-empty, and whitespace-only text counts as non-empty. The
                // edit texts are assigned further down in onCreateView, before any tap can arrive.
                if (!(m_editTextLiveUrl.getText().toString().length() > 0 && m_editTextPushUrl.getText().toString().length() > 0 )) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.speed_test_text_15), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                RecordActivity theRecord = null ;
                // 推流地址 + 直播码
                String strPushCode = m_editTextPushUrl.getText().toString();
                String strLiveCode = m_editTextLiveUrl.getText().toString();
                
                // Joins the two parts with a slash; for example, push part P and live code L give
                // P/L.
                String strUrl = strPushCode + "/" + strLiveCode ;
                // Saved before any navigation, so the fields are prefilled next time even when the
                // host is not a RecordActivity.
                LogicLayer.Instance().savePushAndLiveCode(strPushCode,strLiveCode);
                
                if (getActivity() instanceof RecordActivity)
                    theRecord = (RecordActivity) getActivity();
                
                // On the speed test path, setIsSpeedShow(false) is called whatever the host is.
                // The URL is stored in LogicLayer and the speed test shown only with a
                // RecordActivity host, while the other path hands the URL to showMainFrame.
                if (LogicLayer.Instance().getIsShowSpeedTest())
                {
                    LogicLayer.Instance().setIsSpeedShow(false);
                    if (theRecord != null) {
                        LogicLayer.Instance().SetLivePushUrl(strUrl);
                        theRecord.showSpeedTest();
                    }
                
                }
                else {
                    if (theRecord != null) 
                        theRecord.showMainFrame(strUrl);
                }
                
                // 清除焦点
                m_editTextPushUrl.clearFocus();
                m_editTextLiveUrl.clearFocus();
                
                // 软键盘消失。
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Dismisses the keyboard using each field's window token, after focus has been
                // cleared from both.
                imm.hideSoftInputFromWindow(m_editTextPushUrl.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(m_editTextLiveUrl.getWindowToken(), 0);
            }
        });
        
        m_frameMain = (TouchFrame) theView.findViewById(R.id.frame_main);
           Configuration conf = getResources().getConfiguration();
           // Keyboard tracking runs only in portrait; landscape adds no listener, so the button
           // keeps its layout position there.
           switch (conf.orientation) {
               case Configuration.ORIENTATION_PORTRAIT:
                   // listener for The soft input...
                 addSoftInputListener();
               break;
               case Configuration.ORIENTATION_LANDSCAPE:
               break;
           }
        
        m_editTextPushUrl = (EditText) theView.findViewById(R.id.edit_push_code);
        // Prefills the saved push part and puts the cursor at its end; a null or empty value
        // leaves the field as the layout defines it.
        String strPushCode = LogicLayer.Instance().getPushCode();
        if (strPushCode != null && strPushCode.length() > 0)
        {
            m_editTextPushUrl.setText(strPushCode);
            m_editTextPushUrl.setSelection(strPushCode.length());
        }
        
        m_btnCopyUrl = (Button) theView.findViewById(R.id.btn_cop_url_code);
        m_btnCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取剪贴板管理器：
                ClipboardManager mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Pastes trimmed clipboard text into the push field; if the clipboard has no text,
                // or only whitespace, the field is left unchanged.
                if (mClipboard.getText() != null) {
                    String content = mClipboard.getText().toString().trim();
                
                    if (content != null && content.length() > 0) {
                        m_editTextPushUrl.setText(content);
                        m_editTextPushUrl.setSelection(content.length());
                    }
                }
            }
        });
        
        m_editTextLiveUrl = (EditText) theView.findViewById(R.id.edit_live_code);
        String strLiveCode = LogicLayer.Instance().getLiveCode();
        if (strLiveCode != null && strLiveCode.length() > 0) {
            m_editTextLiveUrl.setText(strLiveCode);
            m_editTextLiveUrl.setSelection(strLiveCode.length());
        }
        
        m_btnCopyCode = (Button) theView.findViewById(R.id.btn_cop_url_code2);
        m_btnCopyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取剪贴板管理器：
                ClipboardManager mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Same as the push paste, but fills the live code field.
                if (mClipboard.getText() != null) {
                    String content = mClipboard.getText().toString().trim();
                
                    if (content != null && content.length() > 0) {
                        m_editTextLiveUrl.setText(content);
                        m_editTextLiveUrl.setSelection(content.length());
                    }
                }
            }
        });
        
        // Opens a help web page in whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app does.
        theView.findViewById(R.id.line_click_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("http://www.vendor.example/course-broadcast1.html");
                intent.setData(url);
                startActivity(intent);
            }
        });
        
        
        return theView;
    }
    
    /**
     * Returns the current push field text, or null before onCreateView has found the field.
     */
    public String getPushCode() {
        return m_editTextPushUrl != null ? m_editTextPushUrl.getText().toString() : null ;
    }
    
    public String getLiveCode() {
        return m_editTextLiveUrl != null ? m_editTextLiveUrl.getText().toString() : null ;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("", "");
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the keyboard is forced open for the push field;
        // hiding the fragment does nothing extra.
        if (!hidden) {
            // 软键盘显示。
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(m_editTextPushUrl, InputMethodManager.SHOW_FORCED);
        }
    }
    
    /**
     * Replaces whatever is in the rela_splash2 container with a new SpeedFragment, so each call
     * builds a fresh instance, using the slide animations in enter, exit, pop-enter, pop-exit
     * order.
     */
    public void showSpeedFrag() {
        FragmentManager theManager = getActivity().getFragmentManager();
        FragmentTransaction theTrans = theManager.beginTransaction();
        theTrans.setCustomAnimations(R.animator.fragment_slide_left_enter,
            R.animator.fragment_slide_right_exit,
            R.animator.fragment_slide_right_enter,
            R.animator.fragment_slide_right_exit);
        
        theTrans.replace(R.id.rela_splash2, new SpeedFragment());
        theTrans.commit();
    }
    
    /**
     * Shared between layout passes of the keyboard listener. screenHeight is the root view height,
     * and bottomview is the part of the root outside frame_main's visible rect, kept once it
     * becomes non-zero.
     */
    int bottomview;
    int screenHeight;

    /**
     * Registers a listener that runs on every layout pass of the view tree and is never removed.
     * Each pass compares the root height with the window's visible display frame; a gap over 290
     * pixels is taken as the keyboard being open, and the button's bottom margin becomes that gap
     * minus bottomview. For example, root 1920, a display frame 1000 tall and bottomview 120 give
     * a gap of 920 and a margin of 800. Once the gap falls to 290 or less, the margin returns to
     * 0.
     */
    public void addSoftInputListener() {
        final Rect visibleRect = new Rect();
        final Rect displayFrame = new Rect();
           
        m_frameMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
               @Override
               public void onGlobalLayout() {
                   // visibleRect is frame_main's on-screen area; displayFrame is the window area
                   // not covered by system bars or the keyboard.
                   m_frameMain.getGlobalVisibleRect(visibleRect);
                   m_frameMain.getWindowVisibleDisplayFrame(displayFrame);
                   screenHeight = m_frameMain.getRootView().getHeight();
    
                   if (screenHeight == 0) {
                        screenHeight = m_frameMain.getRootView().getHeight();
                   }
    
                   if (bottomview == 0)
                        bottomview = screenHeight - (visibleRect.bottom - visibleRect.top);
                   // move the button above the soft keyboard when it is shown
                   int heightDifference = screenHeight - (displayFrame.bottom - displayFrame.top);
                   if (heightDifference > 290) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_btnIKnow.getLayoutParams();
                        // Sets the params only when the value changes, because setLayoutParams
                        // requests another layout, which fires this listener again and would keep
                        // scheduling layout passes.
                        if (params.bottomMargin != heightDifference - bottomview) {
                            params.bottomMargin = heightDifference - bottomview;
                            m_btnIKnow.setLayoutParams(params);
                        }
                   }
                   else {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_btnIKnow.getLayoutParams();
                        if (params.bottomMargin != 0) {
                            params.bottomMargin = 0;
                            m_btnIKnow.setLayoutParams(params);
                        }
                   }
               }
        });
    }
    
    /**
     * Clears focus from both fields; the null checks let it run before onCreateView has found
     * them.
     */
    public void clearFocus() {

        if (m_editTextLiveUrl != null) {
            m_editTextLiveUrl.clearFocus();
        }
        
        if (m_editTextPushUrl != null) {
            m_editTextPushUrl.clearFocus();
        }
    }
    
    /**
     * Sizes the confirm button and top block by orientation from the screen pixels; any other
     * orientation value changes nothing. The casts require the button's parent to be a FrameLayout
     * in the portrait layout and a RelativeLayout in the landscape one. At 1080x1920 portrait the
     * button gets bottom margin 125 and width 540, and the top block margin (int)(1920/12.2)=157;
     * at 1920x1080 landscape the button width is 512.
     */
    public void setSplashItemPosition() {
         

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        Configuration conf = getResources().getConfiguration();
        switch(conf.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                FrameLayout.LayoutParams theRelaParam = (FrameLayout.LayoutParams) m_btnIKnow.getLayoutParams();
                theRelaParam.bottomMargin = (int)(screenHeight / 15.3);
                theRelaParam.width = (screenWidth / 2 );
                m_btnIKnow.setLayoutParams(theRelaParam);
                
                FrameLayout.LayoutParams lineTopParams = (FrameLayout.LayoutParams) m_lineTop.getLayoutParams();
                double nRate = 12.2;
                    
                lineTopParams.topMargin = (int) (screenHeight / nRate);
                m_lineTop.setLayoutParams(lineTopParams);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                RelativeLayout.LayoutParams theRelaParam2 = (RelativeLayout.LayoutParams) m_btnIKnow.getLayoutParams();
                theRelaParam2.width =(int)( screenWidth /  3.75 );
                
                m_btnIKnow.setLayoutParams(theRelaParam2);
                
                break;
        }
        

    }
}
