/*
 * Builds a full-width, content-height, focusable popup from a layout resource chosen by the
 * caller, and exposes the EditText it finds there as edit_text2. The constructor also installs a
 * global-layout listener that measures visible areas into the shared fields r and r2 on every
 * layout pass. That listener stores the first non-zero screen height and bottom offset in
 * screenHeight and bottomview. Show() does not display the popup: it only toggles the soft
 * keyboard 200 ms later, so the popup is shown through the inherited PopupWindow methods.
 */
package com.SYRAVIA.stream.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.SYRAVIA.stream.R;

/**
 * 自定义PopupWindow
 *
 */
public class CKKJPopEdit extends PopupWindow {
    private View m_MenuView;
    private Button btn_cancel;
    public EditText edit_text2;
    /**
     * r and r2 are reused on every layout pass rather than allocated per callback. r receives the
     * view's global visible area and r2 the window's visible display frame.
     */
    final Rect r = new Rect();
    final Rect r2 = new Rect();
    //底部view的高度
    int bottomview ;
    //屏幕高度
    int screenHeight ;

    @SuppressLint("NewApi")
    public CKKJPopEdit(Activity context, View.OnClickListener itemsOnClick,int nLayoutID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root layout_* attributes in the XML are ignored, so the popup's
        // size comes only from setWidth and setHeight below.
        m_MenuView = inflater.inflate(nLayoutID, null);
        edit_text2 = (EditText)m_MenuView.findViewById(R.id.edit_pop_danmu_text);
        // The space is placed before the localized hint text.
        edit_text2.setHint(" "+context.getResources().getString(R.string.send_danmu_hint));
        // 设置弹出窗体的View
        this.setContentView(m_MenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00ff0000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        m_MenuView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取view在当前窗口内可视部分
                        m_MenuView.getGlobalVisibleRect(r);
                        m_MenuView.getWindowVisibleDisplayFrame(r2);
                        //获取屏幕的高度
                        if(screenHeight == 0)
                            screenHeight = m_MenuView.getRootView().getHeight();
                        // The zero checks keep only the first measurement, so later layout passes,
                        // for example with the keyboard up, do not overwrite it. For example, a
                        // root height of 1920 and r spanning 0..600 give bottomview = 1320.
                        if(bottomview == 0)
                            bottomview = screenHeight - (r.bottom - r.top);
                        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                        int heightDifference = screenHeight - (r2.bottom - r2.top) ;
                        // For example, screenHeight 1920 and r2 spanning 0..1100 give 820, which
                        // passes the 200-pixel test.
                        if(heightDifference > 200){
                        }
                    }
                });
        m_MenuView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
    }

    /**
     * Assigned only inside the delayed runnable, so it stays null until the first Show has run.
     */
    private InputMethodManager imm;
    /**
     * new Handler() binds to the calling thread's Looper, so Show must be called on a thread that
     * has one, normally the UI thread.
     */
    public void Show(){
        // 自动弹出键盘
        new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
             imm = (InputMethodManager) edit_text2.getContext().getSystemService(
                     Context.INPUT_METHOD_SERVICE);
             // This toggles rather than shows, so if the keyboard is already up when the runnable
             // fires, it is hidden instead.
             imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
         }

        }, 200);


   }

    /**
     * Returns the same inflated root that was set as the popup's content view.
     */
    public View GetMenuView(){
        return m_MenuView;
    }
}
