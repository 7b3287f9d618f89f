/*
 * Inflates the splash layout, then sets the margins and height of its top and bottom images as
 * fixed fractions of the screen's pixel size, so the layout scales with the display instead of
 * using XML dimensions.
 */
package com.SYRAVIA.stream.Main;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SYRAVIA.stream.R;

public class ExistFragment extends Fragment {
    ImageView m_imgSplashTop;
    ImageView m_imgSplashBottom;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_splash1, container, false);
        m_imgSplashTop = (ImageView)theView.findViewById(R.id.img_splash_top);
        m_imgSplashBottom = (ImageView)theView.findViewById(R.id.img_splash_bottom);
        // This must come after both findViewById calls, because it reads and rewrites the layout
        // params of those two views.
        setSplashItemPosition();

        return theView;
    }

    public void setSplashItemPosition()
    {

        // The cast requires img_splash_top to have a RelativeLayout parent. Any other parent
        // throws ClassCastException here.
        RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams)m_imgSplashTop.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // For example, on a 1080x1920 screen the top margin is (int)(1920/3.38) = 568 and each
        // side margin is (int)(1080/8.2) = 131.
        theRelaParam.topMargin =(int)(screenHeight / 3.38);
        theRelaParam.leftMargin = (int)(screenWidth/8.2);
        theRelaParam.rightMargin = (int)(screenWidth/8.2);
        m_imgSplashTop.setLayoutParams(theRelaParam);

        RelativeLayout.LayoutParams theRelaParam1 = (RelativeLayout.LayoutParams)m_imgSplashBottom.getLayoutParams();
        // At a height of 1920 this gives bottomMargin (int)(1920/15.3) = 125 and height 1920/10 =
        // 192.
        theRelaParam1.bottomMargin =(int)(screenHeight / 15.3);
        theRelaParam1.height = screenHeight/10;
        m_imgSplashBottom.setLayoutParams(theRelaParam1);

    }
}
