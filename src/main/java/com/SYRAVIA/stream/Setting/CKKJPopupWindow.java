/*
 * Builds a popup window from a layout resource ID and exposes the inflated view, so callers and
 * subclasses can find and wire its rows.
 */
package com.SYRAVIA.stream.Setting;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 自定义PopupWindow: full width, as high as its layout, on a transparent background. The
 * inflated layout is mMenuView; callers and subclasses find their rows in it.
 */
public class CKKJPopupWindow extends PopupWindow {
    View mMenuView;

    /**
     * itemsOnClick may be null; callers that want it set it on the views themselves.
     */
    public CKKJPopupWindow(Activity context, View.OnClickListener itemsOnClick, int nLayoutID) {
        super(context);
        // Inflated with no parent, so the root's own layout_width and layout_height are dropped,
        // and the window size set below takes their place.
        mMenuView = LayoutInflater.from(context).inflate(nLayoutID, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为透明, 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public View GetMenuView() {
        return mMenuView;
    }
}
