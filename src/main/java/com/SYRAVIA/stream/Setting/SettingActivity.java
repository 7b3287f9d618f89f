/*
 * Hosts the settings screen: a ViewPager whose pages SlidePagerAdapter builds as RootFragment and
 * RootMeFragment, plus a bottom bar whose tabs switch pages. Tab clicks and page swipes both reset
 * the two tab labels to the unfocused color, then focus one tab. Back first pops a page's child
 * back stack. While a SetVideoQualityFragment is registered through setCurrentFrag, its
 * onMyKeyDown can consume the key. Speed test results that arrive through onActivityResult are
 * passed to m_fragSetting.
 */
package com.SYRAVIA.stream.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.stream.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends FragmentActivity implements View.OnClickListener{

    public static int REQUEST_CODE = 9999;
    /**
     * Set through setCurrentFrag. Only a SetVideoQualityFragment here changes how onKeyDown
     * handles Back, and that fragment clears this field in its onDestroyView.
     */
    public Fragment m_currentFrag;
    public RootFragment m_fragRoot;
    public SettingFragment m_fragSetting;
    private ViewPager mViewPager;//页卡内容
    /**
     * Only its size is read, by getCount, which gives the pager two pages; getItem builds its own
     * fragments.
     */
    private List<Fragment> mDatas;//Tab页面列表
    private SlidePagerAdapter mAdapter;
    private TextView m_textSetting;
    private TextView m_textMe;
    private ImageView m_imgSetting;
    private ImageView m_imgMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_main);

        //获取屏幕分辨率
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        //初始化组件
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        m_textSetting = (TextView) findViewById(R.id.text_setting);
        m_textMe = (TextView) findViewById(R.id.text_me);
        m_imgSetting = (ImageView)findViewById(R.id.img_setting);
        m_imgMe = (ImageView)findViewById(R.id.img_me);

        m_textSetting.setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        m_textMe.setOnClickListener(this);
        findViewById(R.id.ll_me).setOnClickListener(this);

        mDatas = new ArrayList<Fragment>();

        m_fragRoot = new RootFragment();
        RootMeFragment meFragment= new RootMeFragment();

        mDatas.add(m_fragRoot);
        mDatas.add(meFragment);

        mAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps the tab bar in step with swipes: position 0 focuses the settings tab and position
        // 1 the me tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // 将所有TextView的字体颜色设置为默认值
                resetFontColor();

                switch (position){

                    case 0:{
                        setSettingFocus();
                        break;
                    }
                    case 1:{
                        setMeFocus();
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 隐藏软键盘
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // 屏蔽软件盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Any returned intent is read, whatever the request and result codes are; a missing extra
        // yields -1.
        if(data != null){
            int nAverKbps = data.getIntExtra(FullscreenActivity.SPEED_TEST_RESULT, -1);
            m_fragSetting.setSpeedResult(nAverKbps);
        }

    }

    @Override
    public void finish() {

        Intent intent = getIntent();
        // Result code 6666 is returned with the launching intent; set before finishing, it reaches the caller.
        setResult(6666,intent);
        super.finish();
    }

    // The pages keep their inner screens (quality, about) in their own managers: back returns from those first.
    @Override
    public void onBackPressed() {

        // Checks each attached fragment in turn and stops at the first child stack that had
        // something to pop.
        for (Fragment theFrag : getSupportFragmentManager().getFragments()) {
            if (theFrag.getChildFragmentManager().popBackStackImmediate()) {
                return;
            }
        }
        // Reached only when no child stack popped anything.
        super.onBackPressed();
    }

    public void setCurrentFrag(Fragment theFrag) {

        m_currentFrag = theFrag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean bRet = false;

        // Back goes to the fragment only while a SetVideoQualityFragment is registered; every
        // other key or state goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && m_currentFrag != null && m_currentFrag instanceof SetVideoQualityFragment) {

            // True means the fragment showed its dialog, so the key is reported as handled and the
            // page stays.
            bRet = ((SetVideoQualityFragment) m_currentFrag).onMyKeyDown();

            if(bRet){

                // 条件成立，阻止该事件的传播。
                bRet = true;
            }
            else{
                return super.onKeyDown(keyCode, event);
            }
        }
        else{
            return super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    /**
     * Sets only the settings tab's text color, so callers run resetFontColor first to unfocus the
     * other label; it sets both icons, yellow for this tab and gray for the other.
     */
    public void setSettingFocus(){

        m_textSetting.setTextColor(getResources().getColor(R.color.setting_bottom_focus_color));
        m_imgSetting.setImageResource(R.drawable.setup_yellow);
        m_imgMe.setImageResource(R.drawable.avatar_gray);
    }

    public void setMeFocus(){

        m_textMe.setTextColor(getResources().getColor(R.color.setting_bottom_focus_color));
        m_imgMe.setImageResource(R.drawable.avatar_yellow);
        m_imgSetting.setImageResource(R.drawable.setup_gray);
    }

    @Override
    public void onClick(View view) {

        resetFontColor();

        // Each label and its enclosing layout share one case, so a tap on either one switches the
        // tab.
        switch (view.getId()){
            case R.id.text_setting:
            case R.id.ll_setting:
            {
                mViewPager.setCurrentItem(0);
                setSettingFocus();
                break;
            }
            case R.id.ll_me:
            case R.id.text_me:
            {
                mViewPager.setCurrentItem(2);
                setMeFocus();
                break;
            }
        }
    }

    // 将所有TextView的字体颜色设置为默认值
    void resetFontColor(){
        m_textSetting.setTextColor(getResources().getColor(R.color.setting_bottom_unfocus_color));
        m_textMe.setTextColor(getResources().getColor(R.color.setting_bottom_unfocus_color));
    }

    public class SlidePagerAdapter extends FragmentPagerAdapter {

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 gives a new RootFragment and any other position a new RootMeFragment;
            // FragmentPagerAdapter calls this only when the manager has no fragment for that
            // position yet.
            return position == 0 ? new RootFragment() : new RootMeFragment();
        }

        @Override
        public int getCount() {

            // Equals the size of mDatas, 2, as filled in onCreate.
            return mDatas.size();
        }
    }

}
