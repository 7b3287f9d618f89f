/*
 * Shows the streaming app's settings screen and writes every change straight into the shared
 * UserSettingData held by LogicLayer. onCreateView inflates the layout first, because
 * setClickListener and initView both look their views up through theView. initView loads the
 * current values into the labels and switches. onClick opens the video quality fragment or a popup
 * for each row, and each of these reports back by callback. The video quality fragment reports
 * back through userSettingChanged, and a speed result arrives through setSpeedResult. Nothing is
 * saved until onDestroyView passes the shared object to LogicLayer.saveUserSetting.
 */
package com.SYRAVIA.stream.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.Main.LogicLayer;
import com.SYRAVIA.stream.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.math.BigDecimal;

public class SettingFragment extends Fragment implements View.OnClickListener, UserSetInterface
{
    /**
     * Root of the inflated layout. Every findViewById in this class goes through it, so it must be
     * set before setClickListener or initView runs.
     */
    View                    theView;
    /**
     * Always the same object as m_userSettingData.m_userCustomizeData. userSettingChanged and
     * setSpeedResult replace both references together, so the object that gets saved keeps the new
     * selection.
     */
    public UserSetData      m_userCustomizeData;
    public UserSettingData  m_userSettingData;
    TextView                m_textCodeSet;
    public SwitchButton     m_switch3G4G,m_switchRecordWhileLiving,m_switchWarnDisk,m_switchNiceFace;
    TextView                m_textFlow,m_textDisk;
    /**
     * A new popup is built on each tap of item 2. It is kept in a field so the inner listeners can
     * dismiss it.
     */
    CKKJPopupWindow         m_popSpeedTest;

    private static final int UPDATE_TEXT_BITRATE = 0;   //更新码率文字框

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * two callbacks post the label refresh through it instead of setting the text themselves.
     */
    private Handler         UIHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            if(msg.what == UPDATE_TEXT_BITRATE)
            {
                // Reads m_strSelectChanged when the message is dispatched, not when it is sent.
                // Unlike initView, it does not fall back to the default string when the value is
                // null or empty.
                m_textCodeSet.setText(m_userCustomizeData.m_strSelectChanged);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        theView = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView theTitle = (TextView)theView.findViewById(R.id.text_title_setting);
        theTitle.getPaint().setFakeBoldText(true);

        // The listeners are attached before initView binds values. Both calls depend on theView
        // being inflated on the line above.
        setClickListener();
        initView();
        return theView;
    }

    /**
     * Loads each control from the shared settings and installs listeners that write every toggle
     * back into the same object immediately.
     */
    public void initView()
    {
        // This copies a reference, not the data, so every edit made on this screen changes
        // LogicLayer's object in place.
        m_userSettingData = LogicLayer.Instance().m_userSettingData;
        m_userCustomizeData = m_userSettingData.m_userCustomizeData;

        m_textCodeSet = (TextView)theView.findViewById(R.id.setting_text_1);
        String strTemp = m_userCustomizeData.m_strSelectChanged;
        // A missing or empty selection label falls back to the default string resource.
        if(strTemp == null || strTemp.length() <= 0)
        {
            strTemp = getActivity().getResources().getString(R.string.setting_activity_1);
        }
        m_textCodeSet.setText(strTemp);

        m_switch3G4G = (SwitchButton)theView.findViewById(R.id.switch_3g_4g);
        // The checked state is set before the listener is attached, so loading the initial value
        // does not trigger a write-back.
        m_switch3G4G.setChecked(m_userSettingData.m_is3G4GWarning);
        m_switch3G4G.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_userSettingData.m_is3G4GWarning = b;
            }
        });

        m_switchRecordWhileLiving = (SwitchButton)theView.findViewById(R.id.switch_record_liveing);
        m_switchRecordWhileLiving.setChecked(m_userSettingData.m_isRecordWhileLiving);
        m_switchRecordWhileLiving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_userSettingData.m_isRecordWhileLiving = b;
            }
        });

        m_switchWarnDisk = (SwitchButton)theView.findViewById(R.id.switch_is_warn_disk);
        m_switchWarnDisk.setChecked(m_userSettingData.m_isDiskSpaceWarning);
        m_switchWarnDisk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_userSettingData.m_isDiskSpaceWarning = b;
            }
        });

        m_switchNiceFace = (SwitchButton)theView.findViewById(R.id.switch_is_nice_face);
        m_switchNiceFace.setChecked(m_userSettingData.m_isNiceFace);
        m_switchNiceFace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_userSettingData.m_isNiceFace = b;
            }
        });

        m_textFlow = (TextView)theView.findViewById(R.id.text_flow_set);
        setFlowText(m_userSettingData.m_spaceFlowSet);

        m_textDisk = (TextView)theView.findViewById(R.id.text_disk_set);
        setDiskText(m_userSettingData.m_spaceDiskSet);

        // Finishing the host activity tears down this fragment's view, and that teardown runs the
        // save in onDestroyView.
        theView.findViewById(R.id.line_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        ((TextView)theView.findViewById(R.id.text_video_position)).setText(DSManager.Instance().GetLocalPath(6));

        // The total is in MB. Above 1024 it is shown in GB, rounded half-up to two decimals. For
        // example, 2500 gives 2.44140625, which rounds to "2.44 GB", and 1536 gives "1.5 GB"
        // because the double prints without a trailing zero. Exactly 1024 stays "1024 MB".
        int nTotal = LogicLayer.Instance().m_nTotalDiskSpace;
        String strResult;
        if(nTotal > 1024)
        {
            double dbSpace = nTotal / 1024.0;
            // BigDecimal(double) takes the exact binary value of dbSpace, and setScale then rounds
            // that value to two places.
            BigDecimal b = new BigDecimal(dbSpace);
            dbSpace = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            strResult = dbSpace + " GB";
        }
        else
        {
            strResult = nTotal + " MB";
        }
        ((TextView)theView.findViewById(R.id.text_setting_item_5_5)).setText(strResult);
    }


    /**
     * A value of -1 in either field marks the setting as unset and shows the setting_item_6
     * string. Otherwise m_nMB is printed as a two-digit fraction: GB 3 with MB 5 gives "3.05 GB",
     * and MB 50 gives "3.50 GB". The default (0,0) shows "0.00 GB".
     */
    public void setFlowText(ClassSpace theSpace)
    {
        if(theSpace.m_nGB != -1 && theSpace.m_nMB != -1)
        {
            if(theSpace.m_nMB < 10)
            {
                m_textFlow.setText(theSpace.m_nGB + ".0" + theSpace.m_nMB + " GB");
            }
            else
            {
                m_textFlow.setText(theSpace.m_nGB + "." + theSpace.m_nMB + " GB");
            }
        }
        else
        {
            String strTemp = getActivity().getResources().getString(R.string.setting_item_6);
            m_textFlow.setText(strTemp);
        }
    }

    /**
     * Formats the disk-space threshold with exactly the same rules as setFlowText, writing to the
     * disk label instead.
     */
    public void setDiskText(ClassSpace theSpace)
    {
        if(theSpace.m_nGB != -1 && theSpace.m_nMB != -1)
        {
            if(theSpace.m_nMB < 10)
            {
                m_textDisk.setText(theSpace.m_nGB + ".0" + theSpace.m_nMB + " GB");
            }
            else
            {
                m_textDisk.setText(theSpace.m_nGB + "." + theSpace.m_nMB + " GB");
            }
        }
        else
        {
            String strTemp = getActivity().getResources().getString(R.string.setting_item_6);
            m_textDisk.setText(strTemp);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The single point where this screen's edits are saved, so changes reach LogicLayer's save
        // only when the view is destroyed.
        LogicLayer.Instance().saveUserSetting(m_userSettingData);
    }

    /**
     * Time of the last accepted tap on the push test, used to ignore taps that come within
     * LogicLayer.CLICK_DURATION of it.
     */
    private long m_lVideoLastClickTime = 0;
    @Override
    public void onClick(View view)
    {
        FragmentTransaction transaction;
        switch (view.getId())
        {
            // Replaces root_frame with the video quality fragment and passes it the current
            // selection and data object. It registers this fragment as the callback, so the result
            // comes back through userSettingChanged. The back stack entry makes Back return here.
            case R.id.rela_setting_item_1:
                transaction = this.getFragmentManager().beginTransaction();
                SetVideoQualityFragment theFrag = new SetVideoQualityFragment();
                theFrag.setUserData(m_userCustomizeData.m_nSelectedItem, m_userCustomizeData.m_strSelectChanged, m_userCustomizeData);
                theFrag.setInterUserSetChange(this);
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                        R.animator.fragment_slide_right_exit,
                        R.animator.fragment_slide_right_enter,
                        R.animator.fragment_slide_right_exit);
                transaction.replace(R.id.root_frame, theFrag);
                transaction.addToBackStack("fragUser");
                transaction.commit();

                // Only a SettingActivity host is told which fragment is now in front.
                if(getActivity() instanceof SettingActivity)
                {
                    ((SettingActivity)getActivity()).setCurrentFrag(theFrag);
                }
                break;

            case R.id.rela_setting_item_2:
                //创建Pop视窗
                View.OnClickListener itemsOnClick = new View.OnClickListener(){
                    public void onClick(View v) {
                        m_popSpeedTest.dismiss();
                    }
                };
                //实例化测速弹出窗口
                m_popSpeedTest = new CKKJPopupWindow(getActivity(), itemsOnClick, R.layout.pop_speed_test);
                //设置弹出窗体可点击
                m_popSpeedTest.setFocusable(true);
                m_popSpeedTest.setOutsideTouchable(true);
                // A tap on the popup's own root view dismisses it.
                m_popSpeedTest.GetMenuView().setOnClickListener(itemsOnClick);
                //设置弹出窗体动画效果
                m_popSpeedTest.setAnimationStyle(R.style.AnimBottom_1);

                // Starts the broadband test with isPush false. startActivityForResult is called on
                // the activity, not the fragment, so the result goes to the activity under
                // SettingActivity.REQUEST_CODE.
                m_popSpeedTest.mMenuView.findViewById(R.id.line_kuandai).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent theIntent = new Intent(getActivity(),FullscreenActivity.class);
                        theIntent.putExtra("isPush",false);
                        getActivity().startActivityForResult(theIntent, SettingActivity.REQUEST_CODE);
                        m_popSpeedTest.dismiss();
                    }
                });
                m_popSpeedTest.mMenuView.findViewById(R.id.text_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_popSpeedTest.dismiss();
                    }
                });

                m_popSpeedTest.mMenuView.findViewById(R.id.line_push).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Debounce check: a tap is accepted only when at least CLICK_DURATION has
                        // passed since the last accepted one.
                        if(SystemClock.elapsedRealtime() - m_lVideoLastClickTime >= LogicLayer.CLICK_DURATION)
                        {
                            m_lVideoLastClickTime = SystemClock.elapsedRealtime();

                            // The push test is refused with a toast while the record client is
                            // already running.
                            if(LogicLayer.Instance().GetRecordClient().IsStarted())
                            {
                                Toast.makeText(getActivity(),getResources().getString(R.string.speed_test_text_16),Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Intent theIntent = new Intent(getActivity(),FullscreenActivity.class);
                                theIntent.putExtra("isPush",true);

                                String strPushUrl = LogicLayer.Instance().GetLivePushUrl();
                                // With no push URL, the method returns before launching, and the
                                // popup stays open after the toast.
                                if(strPushUrl == null || strPushUrl.length() <= 0)
                                {
                                    Toast.makeText(getActivity(),getResources().getString(R.string.speed_test_text_15),Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                getActivity().startActivityForResult(theIntent, SettingActivity.REQUEST_CODE);
                                m_popSpeedTest.dismiss();
                            }
                        }
                    }
                });

                //显示窗口
                m_popSpeedTest.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance().GetNavigationHeight(getActivity()));
                break;
            case R.id.rela_setting_item_3:
                break;

            case R.id.rela_setting_item_4:
                // Seeds the flow popup with the current value. On change, it stores the returned
                // object and redraws the label from it.
                PackageFlowWindow dialog = new PackageFlowWindow(getActivity(), m_userSettingData.m_spaceFlowSet);
                dialog.setFlowSetChangedListener(new PackageFlowWindow.onFlowSetChanged() {
                    @Override
                    public void onFlowSetChanged(ClassSpace theSpace, String strText)
                    {
                        m_userSettingData.m_spaceFlowSet = theSpace;
                        setFlowText(theSpace);
                    }
                });

                //设置弹出窗体可点击
                dialog.setFocusable(true);
                dialog.setOutsideTouchable(true);
                //设置弹出窗体动画效果
                dialog.setAnimationStyle(R.style.AnimBottom_1);
                // Anchored to the bottom centre of the screen and lifted by the navigation bar
                // height, so the popup sits above the bar.
                dialog.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, LogicLayer.Instance().GetNavigationHeight(getActivity()));
                break;

            case R.id.rela_setting_item_7:
                RemainSpacePopWindow dialog1 = new RemainSpacePopWindow(getActivity(), m_userSettingData.m_spaceDiskSet);
                dialog1.setDiskSetChangeListener(new RemainSpacePopWindow.onDiskSetChanged() {
                    @Override
                    public void onDiskSetChanged(ClassSpace theSpace, String strText)
                    {
                        // The disk path calls setTotalMB on the chosen space before storing it;
                        // the flow path in item 4 does not.
                        theSpace.setTotalMB();
                        m_userSettingData.m_spaceDiskSet = theSpace;
                        setDiskText(theSpace);
                    }
                });

                //设置弹出窗体可点击
                dialog1.setFocusable(true);
                dialog1.setOutsideTouchable(true);
                //设置弹出窗体动画效果
                dialog1.setAnimationStyle(R.style.AnimBottom_1);
                dialog1.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, LogicLayer.Instance().GetNavigationHeight(getActivity()));
                break;

            // Re-reads the local storage path and shows it in the label.
            case R.id.rela_setting_item_8:
                ((TextView)theView.findViewById(R.id.text_video_position)).setText(DSManager.Instance().GetLocalPath(6));
                break;
        }
    }


    /**
     * Routes taps on rows 1 through 9 to onClick, which acts only on the rows it has a case for.
     */
    public void setClickListener()
    {
        theView.findViewById(R.id.rela_setting_item_1).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_2).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_3).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_4).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_5).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_6).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_7).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_8).setOnClickListener(this);
        theView.findViewById(R.id.rela_setting_item_9).setOnClickListener(this);
    }

    /**
     * Called by SetVideoQualityFragment. It replaces both references so the saved settings hold
     * the new data, then posts the label refresh.
     */
    public void userSettingChanged(UserSetData theData)
    {
        m_userCustomizeData = theData;
        m_userSettingData.m_userCustomizeData = m_userCustomizeData;
        UIHandler.sendEmptyMessage(UPDATE_TEXT_BITRATE);
    }

    /**
     * Like userSettingChanged, the preset chosen from the speed result replaces both references, so
     * onDestroyView saves it and the push uses it.
     */
    public void setSpeedResult(int nAverKbps)
    {
        m_userCustomizeData = LogicLayer.Instance().getSelectedStringByBps(nAverKbps);
        m_userSettingData.m_userCustomizeData = m_userCustomizeData;
        UIHandler.sendEmptyMessage(UPDATE_TEXT_BITRATE);
    }
}
