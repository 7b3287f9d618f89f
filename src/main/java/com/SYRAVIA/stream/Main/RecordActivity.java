/*
 * Runs a camera session screen that either pushes live video to a stream URL or records to a local
 * file, using one shared record client from LogicLayer. onCreate reads the requested orientation,
 * and init loads user settings, resets the monthly mobile-data counter, builds the views,
 * registers this activity as the client callback, shows the URL form after 100 ms and starts a
 * one-second ticker thread. The ticker posts messages to UI-thread handlers that advance the
 * elapsed time, show mobile data used, colour the bitrate dot and raise disk or data-limit
 * warnings. Those handlers only act while m_isUpdateTime is true, which onRtmpClientStarted sets
 * and stop or error paths clear. A start goes through ClickStart, which runs its checks and then
 * calls toggleStream, which configures and starts the client; client callbacks then drive the UI
 * and the finish fragment.
 */
package com.SYRAVIA.stream.Main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.stream.BaseActivity;
import com.SYRAVIA.stream.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.stream.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.stream.CKDialog.OptAnimationLoader;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.ConfigManager.ConfigConstant;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DSData.BitrateConfigInfo;
import com.SYRAVIA.stream.DSData.LocalPathInfo;
import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.Setting.SettingActivity;
import com.SYRAVIA.stream.Setting.UserSettingData;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.Session;
import com.dorretia.streaming.gl.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Serves as the client callback, the surface callback that starts and stops the camera preview,
 * and the click and radio listener for the controls. Most session state lives in fields here,
 * because the handlers, the ticker thread and the client callbacks all read and write it.
 */
public class RecordActivity extends BaseActivity implements
        View.OnClickListener,RtmpClient.Callback,
        SurfaceHolder.Callback,RadioGroup.OnCheckedChangeListener
       {
    public static final String TAG = "RecordActivity";
    /**
     * Rollover limit used by m_handleTime: 60 seconds make a minute and 60 minutes make an hour.
     */
    private static int TIME_UNIT = 60;
    private static int NET_OK = 1;
    public static int REQUEST_CODE = 9999;
    /**
     * Message "what" codes. Each code is read by one handler, except UPDATE_SPACE_WARN and
     * UPDATE_FLOW_WARN, which both go to m_handleSpaceWarn. That handler tells them apart only by
     * these distinct values, so the values must stay different.
     */
    public static int UPDATE_TIME = 1;
    public static int UPDATE_3G4G = 2;
    public static int UPDATE_PING = 3;
    public static int UPDATE_SPACE_WARN = 4;
    public static int UPDATE_FLOW_WARN = 5;
    public static int UPDATE_HIDE_FLASH = 6;
    public static int UPDATE_SHOW_FLASH = 7;
    private ImageView mButtonCamera;
    private ImageButton mButtonFlash;
    private ImageView mButtonFlashTop;
    private ImageButton mButtonStart;
    private ImageButton mButtonSettings;
    private Button mButtonVideo;
    private Button mButtonSave;
    private EditText mEditTextURI;
    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private FrameLayout mLayoutVideoSettings;
    private FrameLayout mLayoutServerSettings;
    private RadioGroup mRadioGroup;
    private SurfaceView mSurfaceView;
    private IndicatorView mProgressBar;
    private ImageView m_imgSettingRtmp;
    private ImageView m_imgLock;
    /**
     * 0 means the record controls are shown (unlocked) and 1 means they are hidden (locked).
     * recordViewControl sets it, and the img_lock click reads it to decide which way to toggle.
     */
    private int m_nLockState = 0;
    public boolean m_isRecord2Local = false;
    // time
    private RelativeLayout m_relaRecordControl;
    private RelativeLayout m_relaRecordControlTop;
    public TextView m_textRecordTime;
    /**
     * Elapsed session time. m_handleTime advances it once per tick, ResetTime zeroes it,
     * m_handlePing uses it as the divisor for the average bitrate, and getPushTime turns it into
     * the summary text.
     */
    private int m_nTimeHour = 0;
    private int m_nTimeMinute = 0;
    private int m_nTimeSecond = 0;
    /**
     * Gate for the tick handlers. It is set true in onRtmpClientStarted and false on stop, on a
     * lost connection, and on a bitrate change that requires a stop. While it is false, the timer,
     * flow, ping and warning updates are all dropped.
     */
    public boolean m_isUpdateTime = false;

    // RtmpFile Update
    public LocalPathInfo m_localPathRecord;
    /**
     * Filled from LogicLayer in init and onRestart, and only while it is still null, so a value
     * set earlier is kept.
     */
    public String m_strRecordVideoID;


    private String m_strHour;
    private String m_strMinute;
    private String m_strSecond;
    // stream client
    private int m_nClientType = 1;

    public ImageView m_imgStartSetting;

    /**
     * The running ticker, or null. startThread replaces it and stopThread clears it, so at most
     * one ticker posts messages through this reference.
     */
    public TimeShowThread m_threadTime = null;
    public boolean m_isRestartGet = false;
    public boolean m_isStopGet = false;
    public boolean m_isOpen = true;
    public boolean m_isConfigChange = false;
    public boolean m_isTouchAvail = false;
    public boolean m_isShowBeginTip = true;

    // user sets
    public UserSettingData m_userSettingData;
    // 3g 4g
    public boolean m_is3G4G = false;
    public boolean m_isWifi = false;
    Animation mErrorInAnim;

    /**
     * Comes from the "orientation" intent extra in onCreate. Only LogicLayer.ORIENTATION_LAND
     * forces landscape; any other value leaves orientation to the system.
     */
    public int m_nOrientation = LogicLayer.ORIENTATION_VERTICAL;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * may call setText; the ticker thread only posts messages here. Example: at 00:59:59 a tick
     * moves seconds to 60, which rolls to 0 and makes minutes 60, which rolls to 0 and makes the
     * hour 1, showing "01:00:00  ".
     */
    Handler m_handleTime = new Handler(){
      @Override
        public void handleMessage(Message msg){

          // Ticks that arrive before a start or after a stop are ignored, so the display stays
          // frozen at its last value until ResetTime.
          if(m_isUpdateTime == false){
              return;
          }

          if(msg.what == UPDATE_TIME){

              m_nTimeSecond ++;

              if(m_nTimeSecond >= TIME_UNIT){

                  m_nTimeSecond = 0;
                  m_nTimeMinute ++;

                  if(m_nTimeMinute >= TIME_UNIT){

                      m_nTimeHour ++ ;
                      m_nTimeMinute = 0;
                  }

              }

              // Values under 10 get a leading zero. Hours of 100 or more simply print more digits.
              // The seconds part ends in two spaces, matching the "00:00:00  " text written by
              // ResetTime.
              if(m_nTimeHour < 10){

                  m_strHour = "0"+m_nTimeHour + ":";

              }else {

                  m_strHour = m_nTimeHour + ":";
              }

              if(m_nTimeMinute < 10){

                  m_strMinute = "0" + m_nTimeMinute + ":";

              }else {

                  m_strMinute = m_nTimeMinute + ":";
              }

              if(m_nTimeSecond < 10){

                  m_strSecond = "0" + m_nTimeSecond +"  ";

              }else {

                  m_strSecond = m_nTimeSecond + "  ";

              }

             String strTime = m_strHour + m_strMinute+m_strSecond;

              m_textRecordTime.setText(strTime);
          }
      }
    };

    /**
     * Shows the bytes the client has sent so far, converted by ConvertByte2MB. The ticker posts
     * here only when the device is connected but not on Wi-Fi.
     */
    Handler m_handle3G4 = new Handler(){

      @Override
        public void handleMessage(Message msg){

          if(m_isUpdateTime==false){
              return;
          }

          if(msg.what == UPDATE_3G4G){
              String strStream = LogicLayer.Instance().ConvertByte2MB(LogicLayer.Instance().GetRecordClient().GetTransByte());
              TextView theText = (TextView)findViewById(R.id.text_3g_4g_flow);
              theText.setText(" " + strStream);
          }

      }
    };

    public boolean m_isFlowWarnShowed = false;
    public boolean m_isSpaceWarnShowed = false;
    /**
     * Handles both warning codes, and only while a session is running. Each warning uses its own
     * flag so it appears at most once per session. The flags are cleared on stop, on destroy and
     * when the settings screen is opened.
     */
    Handler m_handleSpaceWarn = new Handler(){

      @Override
        public void handleMessage(Message msg){

          if(m_isUpdateTime){

              if(msg.what == UPDATE_SPACE_WARN){

                  int nSize = 0;
                  // Refreshes the disk-space value before it is compared with the user's
                  // m_spaceDiskSet.m_nTotalMB threshold.
                  LogicLayer.Instance().setTotalDiskSpace();
                  nSize = LogicLayer.Instance().m_nTotalDiskSpace;
                  if(nSize < m_userSettingData.m_spaceDiskSet.m_nTotalMB){

                      // The isShowing check keeps a second warning from opening while the current
                      // double-button dialog is still on screen.
                      if(m_dialogDoubleButton.isShowing() == false && !m_isSpaceWarnShowed){
                          DialogDoubleBtnForSomeError(R.string.setting_activity_17);
                          m_isSpaceWarnShowed = true;
                      }
                  }

              }else if(msg.what == UPDATE_FLOW_WARN){

                  // Holds this session's transferred amount, and m_nOldFlowValue holds the monthly
                  // total stored before the session. Example: old 900, current 120, limit 1000
                  // gives 1020 >= 1000, so the data-limit dialog opens once.
                  m_nCurrentFlowValue = LogicLayer.Instance().ConvertByte2MB_(LogicLayer.Instance().GetRecordClient().GetTransByte());

                  String lstr = String.format("------------m_nCurrentFlowValue %d   m_userSettingData.m_spaceFlowSet.m_nTotalMB %d",
                                              m_nCurrentFlowValue,m_userSettingData.m_spaceFlowSet.m_nTotalMB);
                  QSLog.d("aaaaaaaaaaa",lstr);
                  if(m_nOldFlowValue + m_nCurrentFlowValue >= m_userSettingData.m_spaceFlowSet.m_nTotalMB){

                      QSLog.d("aaaaaaaaaaa","aaaaa111----------------------------------------------------------------");
                      if(m_dialogDoubleButton.isShowing() == false && !m_isFlowWarnShowed){
                          DialogDoubleBtnForSomeError(R.string.setting_activity_18);
                          m_isFlowWarnShowed = true;
                      }
                  }

              }

          }

      }
    };

    // draw colorful
    Handler m_handlePing = new Handler(){

      @Override
        public void handleMessage(Message msg){

          if(m_isUpdateTime == false){
              return;
          }

          if(msg.what == UPDATE_PING){

                long nTotalByte = LogicLayer.Instance().GetRecordClient().GetTransByte()*8L;
                long nTotalSecond = m_nTimeSecond + m_nTimeMinute*60 + m_nTimeHour*60*60;
                long nKbps = nTotalSecond > 0 ? nTotalByte/nTotalSecond/1024 : 0;
                int nSetedBitrate = 0;
                // Items 0 to 2 are presets, and their bitrate comes from getSetedBitrate_H
                // whatever the orientation. Higher items use the user's customized bitrate for the
                // current orientation. If the orientation is neither landscape nor portrait, the
                // setting stays 0 and the dot stays green.
                if(m_userSettingData.m_userCustomizeData.m_nSelectedItem <= 2){

                    nSetedBitrate = LogicLayer.Instance().getSetedBitrate_H(m_userSettingData.m_userCustomizeData).miBitrate;

                }else{

                    int nOrientation = getResources().getConfiguration().orientation;
                    if(nOrientation == Configuration.ORIENTATION_LANDSCAPE ){

                        nSetedBitrate = m_userSettingData.m_userCustomizeData.m_nLandBitrate;

                    }
                    else if(nOrientation == Configuration.ORIENTATION_PORTRAIT ){

                        nSetedBitrate = m_userSettingData.m_userCustomizeData.m_nPortBitrate;

                    }

                }

                if(nKbps < nSetedBitrate){

                    m_imageRecordRedPoint.setImageResource(R.drawable.video_record_red_point);

                }else{

                    m_imageRecordRedPoint.setImageResource(R.drawable.video_record_green_point);

                }

          }
      }
    };

    // hide or show flash
    Handler m_handleFlash = new Handler(){
        @Override
        public void handleMessage(Message msg){

            if(msg.what == UPDATE_SHOW_FLASH){

                mButtonFlashTop.setVisibility(View.VISIBLE);

            }else if(msg.what == UPDATE_HIDE_FLASH){

                mButtonFlashTop.setVisibility(View.INVISIBLE);

            }

        }
    };

    private ImageView m_imageAudioMute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onOrien","onCreate");

        // Keeps the screen on for the whole session. requestWindowFeature has to come before
        // setContentView, which init calls later. The intent must carry extras, because
        // getExtras() returns null when there are none.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_nOrientation = getIntent().getExtras().getInt("orientation");
        if(m_nOrientation == LogicLayer.ORIENTATION_LAND){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        init();
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED){

            Log.d("","");
        }else{
            Log.d("","");
        }
    }

    /**
     * The order of steps matters. setContentView must come before InitMainRecordItem and
     * InitSetItem look up views. m_isShowBeginTip must be read before InitMainRecordItem, because
     * that method calls ClickStart right away when the tip is off. clearOnDayOne must run before
     * the stored flow value is read.
     */
    public void init() {

        Log.d("onOrien","init");
        m_userSettingData = LogicLayer.Instance().m_userSettingData;
        clearOnDayOne();
        setContentView(R.layout.live_record_main);
        m_isShowBeginTip = getIntent().getBooleanExtra("isShowBeginTip",true);
        InitMainRecordItem();
        InitSetItem();
        // Every new screen starts with audio unmuted, whatever state an earlier session left
        // behind.
        LogicLayer.Instance().GetRecordClient().setAudioMute(false);
        if(m_strRecordVideoID == null){
            m_strRecordVideoID = LogicLayer.Instance().m_strRecordVideoID ;
        }

        // Registers this activity with LogicLayer as the current video screen.
        LogicLayer.Instance().SetVideoContext(this);

        m_dialogSingleButton = new DialogContextSingleButton(this);
        m_isConfigChange = false;


        // Read after clearOnDayOne, so in a new month it starts from 0.
        m_nOldFlowValue = LogicLayer.Instance().getFlowValue();

        // Posts the URL-setting fragment on the UI thread 100 ms later, so it is shown after init
        // and onCreate have returned.
        Handler loading = new Handler();
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSettingFragment();
            }
        },100);


        // Starts a fresh ticker. startThread stops any earlier one first.
        startThread();

    }

    /**
     * Resets the stored mobile-data total when the month changes. A stored value of -1 means no
     * month has been recorded yet, so the current month is simply saved. Calendar.MONTH runs from
     * 0 to 11. Example: stored 2, now 3, so the flow resets to 0 and 3 is stored. Only the month
     * field is compared.
     */
    public void clearOnDayOne(){

        Calendar calendar = Calendar.getInstance();
        int theMonth = calendar.get(Calendar.MONTH);

        if(LogicLayer.Instance().getDateValue() == -1){

            LogicLayer.Instance().setDateValue(theMonth);

        }else{

            if(LogicLayer.Instance().getDateValue() != theMonth){

                LogicLayer.Instance().setFlowValue(0);
                LogicLayer.Instance().setDateValue(theMonth);
            }

        }


    }

    /**
     * If a session is running when state is saved, the client is stopped and the finish summary is
     * shown. showFinishFragment commits with commitAllowingStateLoss, so the commit is allowed at
     * this point.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("onOrien","onSaveInstanceState");
        super.onSaveInstanceState(outState);

        if(LogicLayer.Instance().GetRecordClient().IsStarted()){
            LogicLayer.Instance().GetRecordClient().Stop();
            showFinishFragment();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("onOrien","onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onOrien","onConfigurationChanged, newConfig = "+newConfig);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED){

            Log.d("","");
        }else{
            Log.d("","");
        }
    }

    /**
     * onStop stopped the ticker, so it is restarted here, and m_isRestartGet records that the
     * screen came back through a restart.
     */
    @Override
    protected void onRestart(){
        super.onRestart();
        Log.d("onOrien","onRestart");
        if(m_strRecordVideoID == null){

            m_strRecordVideoID = LogicLayer.Instance().m_strRecordVideoID ;

        }
        m_isRestartGet = true;
       startThread();
    }


    @Override
    protected void onResume() {
        Log.d("onOrien","onResume");

        super.onResume();
    }

    /**
     * Leaving the screen always ends both the stream and the camera preview, restores unmuted
     * audio and stops the ticker. Returning goes through onRestart and surfaceCreated to bring
     * them back.
     */
    @Override
    protected void onStop() {

        super.onStop();
        Log.d("onOrien","onStop");

        if(LogicLayer.Instance().GetRecordClient().IsStarted()){

            LogicLayer.Instance().GetRecordClient().Stop();

        }

        if(LogicLayer.Instance().GetRecordClient().IsPreviewStarted()){

            LogicLayer.Instance().GetRecordClient().stopPreview();

        }

        LogicLayer.Instance().GetRecordClient().setAudioMute(false);
        stopThread();
    }

    /**
     * When a local recording path with an FLV file exists, the client's transfer time and byte
     * count are saved for that video before the screen pauses.
     */
    @Override
    protected void onPause() {

        if(m_localPathRecord != null && m_localPathRecord.mstrFlvPath != null)
        DSManager.Instance().UpdateLocalVideo(m_localPathRecord.mstrVideoID,LogicLayer.Instance().GetRecordClient().GetTransTime()
                ,LogicLayer.Instance().GetRecordClient().GetTransByte());
        Log.d("onOrien","onPause");
        super.onPause();
    }

    /**
     * Clears the push URL so a later screen does not reuse it. A still-running session is stopped,
     * its warning flags are reset and its data use is saved. The callback is cleared in every
     * case, so the shared client no longer calls into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onOrien","onDestroy");
        LogicLayer.Instance().SetLivePushUrl(null);
        if(LogicLayer.Instance().GetRecordClient().IsStarted() ){
            LogicLayer.Instance().GetRecordClient().Stop();
            LogicLayer.Instance().GetRecordClient().SetCallBack(null);
            m_isFlowWarnShowed = false;
            m_isSpaceWarnShowed = false;
            saveFlowValue();
        }
        LogicLayer.Instance().GetRecordClient().SetCallBack(null);

        // sava some vaule and release some resource.
        if(m_isConfigChange == false){

            LogicLayer.Instance().m_nOriLocked = -1;
            if(mSurfaceView != null && mSurfaceView.getHolder() != null)
            mSurfaceView.getHolder().removeCallback(this);
        }

    }

    /**
     * The double-button dialog is replaced each time DialogDoubleBtnForSomeError runs, so
     * isShowing checks always look at the most recent warning.
     */
    DialogContextDoubleButton m_dialogDoubleButton;
    DialogContextSingleButton m_dialogSingleButton;
    /**
     * m_nCurrentFlowValue is this session's data; m_nOldFlowValue is the monthly total read from
     * LogicLayer before the session. saveFlowValue stores their sum.
     */
    public int m_nCurrentFlowValue;
    public int m_nOldFlowValue;


    /*
     * start or stop the thread which
     * update UI
     */
    class TimeShowThread extends Thread{

        /**
         * Checked at the top of every loop. stopThread also interrupts the thread, so a sleeping
         * ticker wakes with an InterruptedException, lands in the catch below and then sees the
         * flag and exits.
         */
        public boolean m_isStop = false;
        /**
         * Starts at 1 and is incremented after each time message. That makes count 2 on the first
         * tick, so the ping check runs on ticks 1, 3, 5 and so on (every 2 s). Count reaches 5 on
         * tick 4, so the warning checks run first at about 4 s and then every 5 s.
         */
        public int m_totalCount = 1;

        public TimeShowThread(){
        }
        @Override
        public void run(){

            while(m_isStop == false){

                try {

                    Thread.sleep(1000);

                    Message msg = new Message();
                    msg.what = UPDATE_TIME;
                    m_handleTime.sendMessage(msg);

                    m_totalCount ++ ;

                    // Network state is re-read on every tick, so switching between Wi-Fi and
                    // mobile data mid-session starts or stops the flow display.
                    if(DSManager.Instance().IsNetConnect()){

                        if(DSManager.Instance().IsWifiConnected() == false){

                            Message msg2 = new Message();
                            msg2.what = UPDATE_3G4G;
                            m_handle3G4.sendMessage(msg2);

                        }

                    }
                    if(m_totalCount%2 == 0){

                        Message msg3 = new Message();
                        msg3.what = UPDATE_PING;
                        m_handlePing.sendMessage(msg3);

                    }

                    // 磁盘空间是否可以满足
                    // 5s check once
                    if(m_userSettingData.m_isRecordWhileLiving){

                        if(m_userSettingData.m_isDiskSpaceWarning && m_totalCount%5 == 0){

                            Message msg4 = new Message();
                            msg4.what = UPDATE_SPACE_WARN;
                            m_handleSpaceWarn.sendMessage(msg4);

                        }

                    }

                    // 5s check once
                    if(m_userSettingData.m_is3G4GWarning){

                        if(DSManager.Instance().IsNetConnect())
                        if(DSManager.Instance().IsWifiConnected() == false){

                            if(m_totalCount%5 == 0){

                                Message msg5 = new Message();
                                msg5.what = UPDATE_FLOW_WARN;
                                m_handleSpaceWarn.sendMessage(msg5);
                            }

                        }

                    }



                }catch (Exception e){
                    e.printStackTrace();
                }

            }


        }

    }
    /**
     * Stops any existing ticker first, so calls from init and onRestart never leave two tickers
     * posting at once.
     */
    private void startThread(){

        stopThread();

        m_threadTime = new TimeShowThread();
        m_threadTime.start();
    }

    /**
     * Sets the flag and interrupts the thread so it exits without waiting out its current
     * one-second sleep. The reference is dropped so the next startThread builds a new thread.
     */
    private void stopThread(){
        if(m_threadTime != null){
            m_threadTime.m_isStop = true;
            m_threadTime.interrupt();
            m_threadTime = null;
        }
    }

    /**
     * Hides both control bars and the top mark that onRtmpClientStarted made visible.
     */
    public void showEndTips(){

        if(m_relaRecordControl != null){

            m_relaRecordControl.setVisibility(View.INVISIBLE);
        }

        if(m_relaRecordControlTop != null){

                m_relaRecordControlTop.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.record_top_mark_0_2).setVisibility(View.GONE);

    }

    /**
     * Stores the monthly total, capped at the user's limit, but only when the mobile-data warning
     * is enabled. Example: old 900 plus current 150 with limit 1000 stores 1000; old 300 plus
     * current 200 stores 500.
     */
    public void saveFlowValue(){

        if(m_userSettingData.m_is3G4GWarning){

            int nTotalValue = m_nOldFlowValue + m_nCurrentFlowValue;
            if( nTotalValue > m_userSettingData.m_spaceFlowSet.m_nTotalMB){

                LogicLayer.Instance().setFlowValue(m_userSettingData.m_spaceFlowSet.m_nTotalMB);

            }else{

                LogicLayer.Instance().setFlowValue(m_nCurrentFlowValue + m_nOldFlowValue);
            }
        }
    }


    /*
    * Show recored Over Fragment
    * */
    public PushFinishFragment m_fragmentFinish;
    /**
     * Does nothing while the URL form is visible. Otherwise it hides the control frame and adds
     * the summary fragment once, then reuses it with show. getPushTime and getPushFlow read the
     * counters before ResetTime zeroes them, so that order must be kept. When the activity is
     * finishing, the transaction is not committed and the time is not reset.
     */
    public void showFinishFragment(){

        if(m_fragmentUrlSet != null && m_fragmentUrlSet.isVisible()){

        }else{

            findViewById(R.id.fram_record_control).setVisibility(View.INVISIBLE);
            FragmentManager theManager = getFragmentManager();
            FragmentTransaction theTrans = theManager.beginTransaction();
            setAnim(theTrans);
            if(m_fragmentFinish == null){
                m_fragmentFinish = new PushFinishFragment();
                theTrans.add(R.id.frame_main,m_fragmentFinish);
            }else{
                theTrans.show(m_fragmentFinish);
            }


            if(isFinishing() == false){
                ClassFinish theClassFinish = new ClassFinish();
                theClassFinish.m_strTime = getPushTime();
                theClassFinish.m_strFlow = getPushFlow();
                theClassFinish.m_isRecord2Local = m_userSettingData.m_isRecordWhileLiving;
                m_fragmentFinish.setFinishClass(theClassFinish);
                theTrans.commitAllowingStateLoss();
                ResetTime();
            }

        }

    }

    /**
     * Under a minute, returns the seconds followed by the second1 string. Otherwise returns total
     * minutes, hours*60 + minutes, with the seconds dropped. Example: 1 h 5 min 40 s gives "65"
     * followed by the minute1 string.
     */
    public String getPushTime(){

        String strTime;
        if(m_nTimeHour <=0 && m_nTimeMinute <=0 ){
            strTime = m_nTimeSecond + getResources().getString(R.string.second1);
        }else{

            if(m_nTimeSecond > 30){
                strTime = (m_nTimeHour*60)+m_nTimeMinute + getResources().getString(R.string.minute1);
            }else{
                strTime = (m_nTimeHour*60)+m_nTimeMinute + getResources().getString(R.string.minute1);

            }


        }
       return strTime;
    }

    /**
     * Returns "0M" on Wi-Fi, the sent bytes converted by ConvertByte2MB on a mobile connection,
     * and an empty string when there is no network.
     */
    public String getPushFlow(){
        String strStream = "";
        String strTemp = "";
        if(DSManager.Instance().IsNetConnect()) {
            if(DSManager.Instance().IsWifiConnected()){
                strTemp = "0M";
            }else{
                 strTemp = getResources().getString(R.string.push_text_2);

                 strStream = LogicLayer.Instance().ConvertByte2MB(LogicLayer.Instance().GetRecordClient().GetTransByte());
                 strTemp = strStream;
            }

        }
        return strTemp;
    }

    /**
     * Closes whichever overlay is visible and shows the record controls unlocked. A null or empty
     * URL keeps the push URL already stored in LogicLayer. The progress indicator is hidden here,
     * which also covers start attempts that were aborted.
     */
    public void showMainFrame(String strUrl){
        if(m_fragmentUrlSet != null && m_fragmentUrlSet.isVisible()){
            hideUrlSetFrag();
        }

        if(m_fragmentFinish != null && m_fragmentFinish.isVisible()){
            hideFinishFrag();
        }

        findViewById(R.id.fram_record_control).setVisibility(View.VISIBLE);
        if(strUrl != null && strUrl.length() > 0){

           LogicLayer.Instance().SetLivePushUrl(strUrl);
        }

        if(mProgressBar.getVisibility()==View.VISIBLE){
            mProgressBar.setVisibility(View.GONE);
        }
        recordViewControl(true);

    }

    public UrlSettingFragment m_fragmentUrlSet;
    /**
     * Hides the record controls behind the URL form. The form is created again when it is missing
     * or has been removed from frame_main; otherwise the existing instance is shown.
     */
    public void showSettingFragment(){

            findViewById(R.id.fram_record_control).setVisibility(View.INVISIBLE);
            FragmentManager theManager = getFragmentManager();
            FragmentTransaction theTrans = theManager.beginTransaction();
            setAnim(theTrans);
        // showSpeedTest replaces frame_main, which removes the form: it is added again then.
        if(m_fragmentUrlSet == null || !m_fragmentUrlSet.isAdded()){
            m_fragmentUrlSet = new UrlSettingFragment();
            theTrans.add(R.id.frame_main,m_fragmentUrlSet);
        }else{
            theTrans.show(m_fragmentUrlSet);
        }
        theTrans.commitAllowingStateLoss();

    }

    // setting anim to fragment.
    public void setAnim(FragmentTransaction theTrans){
        if(Build.VERSION.SDK_INT >= 23){
            theTrans.setCustomAnimations(R.animator.fragment_slide_left_enter_1,
                    R.animator.fragment_slide_right_exit_1,
                    R.animator.fragment_slide_right_enter_1,
                    R.animator.fragment_slide_right_exit_1);
        }else{
            theTrans.setCustomAnimations(R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_right_exit,
                    R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit);
        }
    }

    @Override
    public void onBackPressed(){
        Log.d("","");
       super.onBackPressed();
    }
    // hide urlSetFrag
    public void hideUrlSetFrag(){

                FragmentManager theManager = getFragmentManager();
                FragmentTransaction theTrans = theManager.beginTransaction();
                setAnim(theTrans);
                m_fragmentUrlSet.clearFocus();
                theTrans.hide(m_fragmentUrlSet);

                theTrans.commitAllowingStateLoss();

         Log.d("","");

    }

    // hide finishFrag
    public void hideFinishFrag(){

               FragmentManager theManager = getFragmentManager();
               FragmentTransaction theTrans = theManager.beginTransaction();
               setAnim(theTrans);
               theTrans.hide(m_fragmentFinish);
               theTrans.commitAllowingStateLoss();

    }

    // show SppedFragment
    public SpeedFragment m_fragmentSpeedTest;
    /**
     * Builds a new speed-test fragment each time and marks it as a push test against the current
     * push URL. replace removes everything in frame_main, including the URL form and the summary,
     * which is why showSettingFragment checks isAdded.
     */
    public void showSpeedTest(){

        FragmentManager theManager = getFragmentManager();
        FragmentTransaction theTrans = theManager.beginTransaction();
        m_fragmentSpeedTest = new SpeedFragment();
        m_fragmentSpeedTest.setIsPushSpeedTest(true,LogicLayer.Instance().GetLivePushUrl());
        setAnim(theTrans);
        theTrans.replace(R.id.frame_main, m_fragmentSpeedTest);
        theTrans.commitAllowingStateLoss();

    }

    //  hide speedFragment would be visible famRecordControl;
    public void hideSpeedFragShowMain(int nAverBps,int nType){


        if(nType == 1){

            m_userSettingData.m_nBroadbandSpeed = nAverBps;

        }else{

            m_userSettingData.m_nPushSpeed = nAverBps;
        }


        if(nAverBps < LogicLayer.Instance().WELL){

            m_userSettingData.m_userCustomizeData.m_nSelectedItem = 0;
            m_userSettingData.m_userCustomizeData.m_strSelectChanged = getResources().getString(R.string.setting_activity_1);

        }else if(nAverBps >= LogicLayer.Instance().WELL && nAverBps < LogicLayer.Instance().VERY_WELL){

            m_userSettingData.m_userCustomizeData.m_nSelectedItem = 1;
            m_userSettingData.m_userCustomizeData.m_strSelectChanged = getResources().getString(R.string.setting_activity_2);

        }else{

            m_userSettingData.m_userCustomizeData.m_nSelectedItem = 2;
            m_userSettingData.m_userCustomizeData.m_strSelectChanged  = getResources().getString(R.string.setting_activity_3);

        }

        LogicLayer.Instance().saveUserSetting(m_userSettingData);

        if(m_fragmentSpeedTest!= null){
            FragmentManager theManager = getFragmentManager();
            FragmentTransaction theTrans = theManager.beginTransaction();
            setAnim(theTrans);
            theTrans.remove(m_fragmentSpeedTest);
            theTrans.commitAllowingStateLoss();
            m_fragmentSpeedTest = null;
        }

        findViewById(R.id.fram_record_control).setVisibility(View.VISIBLE);
        // SpeedFragment let go of the client when its test stopped: this screen takes it back
        LogicLayer.Instance().GetRecordClient().SetCallBack(this);

    }


    private ImageView m_imageStartRecord; // start
    private ImageView m_imageStopRecord; // stop
    public ImageView m_imageRecordRedPoint;


    /**
     * Binds the session views and listeners. The flash buttons start with tag "off" to match an
     * unlit flash. The client callback is registered before the surface callback, so preview and
     * client events reach this screen from the start.
     */
    public void InitMainRecordItem(){

        mSurfaceView = (SurfaceView) findViewById(R.id.main_record_surface);
        mSurfaceView.setZOrderOnTop(false);

        mButtonStart = (ImageButton) findViewById(R.id.main_record_start);
        mButtonFlash = (ImageButton) findViewById(R.id.main_record_flash);
        mButtonFlashTop = (ImageView) findViewById(R.id.main_record_flash_top);
        mButtonCamera = (ImageView) findViewById(R.id.main_record_camera);
        m_imageAudioMute = (ImageView) findViewById(R.id.main_record_audio_mute);
        m_imgSettingRtmp = (ImageView) findViewById(R.id.main_record_set_rtmp);
        m_imgLock = (ImageView) findViewById(R.id.img_lock);
        mButtonSettings = (ImageButton) findViewById(R.id.main_record_settings);
        mProgressBar = (IndicatorView) findViewById(R.id.main_record_progress_bar);

        ((TextView)mProgressBar.findViewById(R.id.video_prepare_text)).setText(getResources().getString(R.string.prepareing_live_record));
        mProgressBar.InitView();
        mProgressBar.startAnimation();
        mProgressBar.setOnClickListener(RecordActivity.this);

        m_imgStartSetting = (ImageView)findViewById(R.id.main_record_setting);
        // Opening settings clears both warning flags, so changed limits can warn again.
        // onActivityResult reloads the settings object when the user comes back.
        m_imgStartSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent theIntent = new Intent(RecordActivity.this,SettingActivity.class);
                m_isFlowWarnShowed = false;
                m_isSpaceWarnShowed = false;
                startActivityForResult(theIntent,REQUEST_CODE);

            }
        });

        // If the client is on camera 1, it switches, so a new screen always begins on the other
        // camera.
        if (LogicLayer.Instance().GetRecordClient().GetCamera() == 1) {
            LogicLayer.Instance().GetRecordClient().SwitchCamera();
        }

        m_textRecordTime = (TextView)findViewById(R.id.text_time);
        mButtonStart.setOnClickListener(this);
        mButtonFlash.setOnClickListener(this);
        mButtonFlashTop.setOnClickListener(this);
        mButtonCamera.setOnClickListener(this);
        m_imageAudioMute.setOnClickListener(this);
        m_imgSettingRtmp.setOnClickListener(this);
        m_imgLock.setOnClickListener(this);
        mButtonSettings.setOnClickListener(this);

        mButtonFlash.setTag("off");
        mButtonFlashTop.setTag("off");

        LogicLayer.Instance().GetRecordClient().SetCallBack(this);

        mSurfaceView.getHolder().addCallback(this);
        this.m_relaRecordControl = (RelativeLayout)findViewById(R.id.rela_record_control);
        this.m_relaRecordControlTop = (RelativeLayout)findViewById(R.id.rela_record_control_top);
        m_imageStopRecord = (ImageView)findViewById(R.id.main_record_stop_record);
        // Only stops the client. The button and summary changes arrive through
        // onRtmpClientStopped.
        m_imageStopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogicLayer.Instance().GetRecordClient().Stop();

            }
        });


        m_imageStartRecord = (ImageView)findViewById(R.id.main_record_star_record);
        m_imageStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ClickStart();

            }
        });

        mErrorInAnim = OptAnimationLoader.loadAnimation(this, R.anim.recond_red_point);
        this.m_imageRecordRedPoint = (ImageView)findViewById(R.id.image_video_type_mark);

        this.m_dialogDoubleButton = new DialogContextDoubleButton(this,DialogContextDoubleButton.WARNING_TYPE);
        this.m_dialogSingleButton = new DialogContextSingleButton(this);

        // When the begin tip is turned off, the session starts as soon as the views are ready,
        // without waiting for a tap.
        if(m_isShowBeginTip == false){

            ClickStart();
        }

    }

    /**
     * The settings and RTMP entries are hidden while streaming (onRtmpClientStarted) and shown
     * again on stop or error.
     */
    public void isShowSettingIcon(boolean isShow){

        LinearLayout lineSetting = (LinearLayout)findViewById(R.id.line_setting);
        LinearLayout lineRtmp = (LinearLayout)findViewById(R.id.line_rtmp);

        if(isShow){

            lineSetting.setVisibility(View.VISIBLE);
            lineRtmp.setVisibility(View.VISIBLE);
        }else{

            lineSetting.setVisibility(View.INVISIBLE);
            lineRtmp.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Reloads the settings reference whatever the request or result code, so changes made in
     * SettingActivity take effect in later checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
            m_userSettingData = LogicLayer.Instance().m_userSettingData;
    }

    /**
     * Refreshes m_nOldFlowValue from storage and returns true, which blocks a start, when the
     * stored monthly total has already reached the limit on a mobile connection. The dialog opens
     * whenever no double-button dialog is showing, even if this warning was already shown.
     */
    public boolean isFlowOver(){
        boolean isWarn = false;

        m_nOldFlowValue = LogicLayer.Instance().getFlowValue();
        if(m_userSettingData.m_is3G4GWarning){

            if(DSManager.Instance().IsNetConnect()){

                if(DSManager.Instance().IsWifiConnected() == false){
                    if(m_nOldFlowValue >= m_userSettingData.m_spaceFlowSet.m_nTotalMB ){


                        if(m_dialogDoubleButton.isShowing() == false){
                            DialogDoubleBtnForSomeError(R.string.setting_activity_18);
                            m_isFlowWarnShowed = true;
                        }
                        isWarn = true;

                    }
                }

            }


        }

        return isWarn;
    }




    /**
     * Returns true, which blocks a start, when recording while live with disk warnings on and the
     * free space is below the user's threshold. The space value is refreshed right before the
     * comparison.
     */
    public boolean isSpaceOver(){
        boolean isWarning = false;

        if(m_userSettingData.m_isRecordWhileLiving){

            if(m_userSettingData.m_isDiskSpaceWarning){

                int nSize = 0;
                LogicLayer.Instance().setTotalDiskSpace();
                nSize = LogicLayer.Instance().m_nTotalDiskSpace;
                if(nSize < m_userSettingData.m_spaceDiskSet.m_nTotalMB){

                    if(m_dialogDoubleButton.isShowing() == false){
                        DialogDoubleBtnForSomeError(R.string.setting_activity_17);
                        m_isSpaceWarnShowed = true;
                    }

                    isWarning = true;

                }

            }


        }

        return isWarning;
    }

    /**
     * Checks run in this order: network, incomplete custom settings, data limit, disk space.
     * Because && stops early, a data-limit hit skips the space check, so only one dialog appears.
     */
    public void ClickStart(){

        if(DSManager.Instance().IsNetConnect() == false){

            DialogForUserSet(R.string.setting_activity_20);

            return;

        }

        if(m_userSettingData != null && m_userSettingData.m_userCustomizeData != null && m_userSettingData.m_userCustomizeData.isUserSet() && !m_userSettingData.m_userCustomizeData.isSetFull()){

            DialogForUserSet(R.string.setting_activity_19);

            return;
        }

        if(isFlowOver() == false && isSpaceOver() == false){

            // start to push or Not;
            toggleStream(0);

        }


    }

    /**
     * Local-only recording. toggleStream reads m_localPathRecord.mstrFlvPath in this mode, so that
     * field must be set first.
     */
    public void RecordToLocal(){

       toggleStream(1);

    }

    /**
     * Locks orientation to the current rotation, then reuses the shared single-button dialog. The
     * later setCanceledOnTouchOutside(false) overrides the earlier true, so touching outside does
     * not close it, while back still cancels. Both cancel and confirm stop a running session.
     */
    public void DialogForSomeError(int nStringID){

        lockScreenOrientation();

        m_dialogSingleButton.show();
        m_dialogSingleButton.setContentText(getString(nStringID));
        m_dialogSingleButton.setCancelable(true);
        m_dialogSingleButton.setCanceledOnTouchOutside(true);
        m_dialogSingleButton.setConfirmText(getResources().getString(R.string.make_sure));
        m_dialogSingleButton.setTitleVisible(false);
        m_dialogSingleButton.setCanceledOnTouchOutside(false);

       m_dialogSingleButton.setOnCancelListener(new DialogInterface.OnCancelListener() {
           @Override
           public void onCancel(DialogInterface dialog) {

               if(LogicLayer.Instance().GetRecordClient().IsStarted()){
                   LogicLayer.Instance().GetRecordClient().Stop();

               }
               m_dialogSingleButton.dismissWithAnimation();

           }

       });

        m_dialogSingleButton.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() {
            @Override
            public void onClick(DialogContextSingleButton sweetAlertDialog) {
                if(LogicLayer.Instance().GetRecordClient().IsStarted()){
                    LogicLayer.Instance().GetRecordClient().Stop();

                }
                m_dialogSingleButton.dismissWithAnimation();


            }
        });

    }

    /**
     * Same behaviour as DialogForSomeError, but builds a new dialog on every call instead of
     * reusing the shared one.
     */
    public void DialogForUserSet(int nStringID){

        final DialogContextSingleButton dialogForSet = new DialogContextSingleButton(this);

        lockScreenOrientation();

        dialogForSet.show();
        dialogForSet.setContentText(getString(nStringID));
        dialogForSet.setCancelable(true);
        dialogForSet.setCanceledOnTouchOutside(true);
        dialogForSet.setConfirmText(getResources().getString(R.string.make_sure));
        dialogForSet.setTitleVisible(false);
        dialogForSet.setCanceledOnTouchOutside(false);

        dialogForSet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(LogicLayer.Instance().GetRecordClient().IsStarted()){
                    LogicLayer.Instance().GetRecordClient().Stop();

                }
                dialogForSet.dismissWithAnimation();

            }

        });

        dialogForSet.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() {
            @Override
            public void onClick(DialogContextSingleButton sweetAlertDialog) {
                if(LogicLayer.Instance().GetRecordClient().IsStarted()){
                    LogicLayer.Instance().GetRecordClient().Stop();

                }
                dialogForSet.dismissWithAnimation();

            }
        });


    }

    /**
     * Builds a new warning dialog on every call. The cancel-side button dismisses it and starts a
     * push if none is running, so the user can go on despite the warning. The confirm-side button
     * dismisses it and stops a running session.
     */
    public void DialogDoubleBtnForSomeError(int nStringID){

        m_dialogDoubleButton = new DialogContextDoubleButton(this,DialogContextDoubleButton.WARNING_TYPE);
        m_dialogDoubleButton.setContentText(getResources().getString(nStringID))
                .setCancelText(getResources().getString(R.string.push_text_5))
                .setConfirmText("   "+getResources().getString(R.string.push_text_6));
        m_dialogDoubleButton.showCancelButton(true);

        m_dialogDoubleButton.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
            @Override
            public void onClick(DialogContextDoubleButton sDialog) {

                m_dialogDoubleButton.dismissWithAnimation();

                if(!LogicLayer.Instance().GetRecordClient().IsStarted()){
                    toggleStream(0);

                }
            }
        });

        m_dialogDoubleButton.setConfirmClickListener(new
                                                 DialogContextDoubleButton.OnSweetClickListener() {

                                                     @Override
                                                     public void onClick(DialogContextDoubleButton sDialog) {

                                                         m_dialogDoubleButton.dismissWithAnimation();
                                                         if(LogicLayer.Instance().GetRecordClient().IsStarted()){
                                                             LogicLayer.Instance().GetRecordClient().Stop();

                                                         }

                                                     }
                                                 });

        m_dialogDoubleButton.show();

    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Fills the server form from the default SharedPreferences. When a "uri" has been saved
     * before, the server panel starts hidden. An empty store falls back to the default_stream
     * resource and empty credentials.
     */
    public void InitSetItem() {
        mButtonVideo = (Button) findViewById(R.id.video);
        mButtonSave = (Button) findViewById(R.id.save);
        mEditTextURI = (EditText) findViewById(R.id.uri);
        mEditTextUsername = (EditText) findViewById(R.id.username);
        mEditTextPassword = (EditText) findViewById(R.id.password);
        mLayoutVideoSettings = (FrameLayout) findViewById(R.id.video_layout);
        mLayoutServerSettings = (FrameLayout) findViewById(R.id.server_layout);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio);

        mButtonSave.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.setOnClickListener(this);
        mButtonVideo.setOnClickListener(this);

        SharedPreferences tempPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (tempPrefs.getString("uri", null) != null) {
            mLayoutServerSettings.setVisibility(View.GONE);
        }
        mEditTextURI.setText(tempPrefs.getString("uri", getString(R.string.default_stream)));
        mEditTextPassword.setText(tempPrefs.getString("password", ""));
        mEditTextUsername.setText(tempPrefs.getString("username", ""));
    }

    /**
     * Any radio change swaps the video panel for the server panel.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        mLayoutVideoSettings.setVisibility(View.GONE);
        mLayoutServerSettings.setVisibility(View.VISIBLE);

        selectQuality();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.main_record_progress_bar:
            {
                Log.d("","");
                break;
            }
            case R.id.img_lock:
            {
                // Toggles the controls: state 0 locks (hides) them and state 1 unlocks (shows)
                // them, through recordViewControl.
                if(m_nLockState == 0){

                    // lock
                    recordViewControl(false);
                }else if(m_nLockState == 1){
                    // unlock
                    recordViewControl(true);
                }
                break;
            }
            case R.id.main_record_audio_mute:
            {
                // Flips the client's mute state, and the icon follows the new state.
                if(LogicLayer.Instance().GetRecordClient().getAudioMute()){
                    LogicLayer.Instance().GetRecordClient().setAudioMute(false);
                    m_imageAudioMute.setImageResource(R.drawable.audio_open);

                }else{
                    LogicLayer.Instance().GetRecordClient().setAudioMute(true);
                    m_imageAudioMute.setImageResource(R.drawable.audio_close);
                }
                break;
            }
            case R.id.main_record_set_rtmp:
            {
                showSettingFragment();
                break;
            }
            case R.id.main_record_flash_top: {

                // The tag tracks the flash state, and the icon swaps with it, while ToggleFlash
                // flips the real flash on every click. The same pattern is used for the bottom
                // flash button below.
                if (mButtonFlashTop.getTag().equals("on")) {
                    mButtonFlashTop.setTag("off");
                    mButtonFlashTop.setImageResource(R.drawable.flash);

                } else {
                    mButtonFlashTop.setImageResource(R.drawable.flash_close);
                    mButtonFlashTop.setTag("on");
                }
                LogicLayer.Instance().GetRecordClient().ToggleFlash();
                break;
            }
            case R.id.main_record_flash:
            {
                if (mButtonFlash.getTag().equals("on")) {
                    mButtonFlash.setTag("off");
                    mButtonFlash.setImageResource(R.drawable.ic_flash_on_holo_light);

                } else {
                    mButtonFlash.setImageResource(R.drawable.ic_flash_off_holo_light);
                    mButtonFlash.setTag("on");
                }
                LogicLayer.Instance().GetRecordClient().ToggleFlash();
                break;
            }
            case R.id.main_record_camera:
            {
                // Disables the button, then switches the camera. After 500 ms the button is
                // enabled again and the top flash control is shown for camera 0 or hidden for
                // camera 1, through m_handleFlash.
                Handler thHandler = new Handler();
                thHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mButtonCamera.setEnabled(true);
                        int nCamera = LogicLayer.Instance().GetRecordClient().GetCamera();
                        if(nCamera == 0){
                            // 前置
                            Message msg = new Message();
                            msg.what = UPDATE_SHOW_FLASH;
                            m_handleFlash.sendMessage(msg);

                        }else if(nCamera == 1){
                            // 后置
                            Message msg = new Message();
                            msg.what = UPDATE_HIDE_FLASH;
                            m_handleFlash.sendMessage(msg);

                        }
                    }
                },500);
                LogicLayer.Instance().GetRecordClient().SwitchCamera();
                mButtonCamera.setEnabled(false);
                break;
            }
            case R.id.main_record_start:
            {
                mLayoutServerSettings.setVisibility(View.GONE);
                toggleStream(0);
                break;
            }
            case R.id.video:
            {
                mRadioGroup.clearCheck();
                mLayoutServerSettings.setVisibility(View.GONE);
                mLayoutVideoSettings.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.save:
                mLayoutServerSettings.setVisibility(View.GONE);
                break;
            case R.id.main_record_settings:
            {
                // When either panel is open, both close; when both are closed, the server panel
                // opens.
                if (mLayoutVideoSettings.getVisibility() != View.GONE || mLayoutServerSettings.getVisibility() != View.GONE)
                {
                    mLayoutServerSettings.setVisibility(View.GONE);
                    mLayoutVideoSettings.setVisibility(View.GONE);
                }
                else
                {
                    mLayoutServerSettings.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
            {
                // nothing
            }
        } // end switch()
    }


    /**
     * false hides the control bar and sets lock state 1; true shows it and sets state 0. The icon
     * follows the state.
     */
    public void recordViewControl(boolean isVisible){

        if(isVisible == false){
            // show lock

            this.m_imgLock.setImageResource(R.drawable.lock);
            this.m_relaRecordControl.setVisibility(View.INVISIBLE);
            m_nLockState = 1;

        }else{
            // hide lock
            this.m_imgLock.setImageResource(R.drawable.unlock);
            this.m_relaRecordControl.setVisibility(View.VISIBLE);
            m_nLockState = 0;
        }

    }

    public void Finish(){

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        boolean Rflag = true;

        // Back first closes an open URL form or summary and returns to the controls, consuming the
        // key. Otherwise it sets result 0x1a0a on the launching intent, finishes, and still passes
        // the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

             if(m_fragmentUrlSet != null && m_fragmentUrlSet.isVisible()){

                 String strPushCode = m_fragmentUrlSet.getPushCode();
                 String strLiveCode = m_fragmentUrlSet.getLiveCode();
                 if(strPushCode !=null && strPushCode.length()>0){

                     if(strLiveCode !=null && strLiveCode.length()>0){
                     }

                 }


                 hideUrlSetFrag();
                 showMainFrame(null);
                 return Rflag;

             }else if(m_fragmentFinish != null && m_fragmentFinish.isVisible()){

                 hideFinishFrag();
                 showMainFrame(null);
                 return Rflag;

             }

            Intent intent = getIntent();
            setResult(0x1a0a,intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    // setting
    private void selectQuality() {

    }

    /**
     * Enables the start and camera buttons again, for example after onRtmpClientStarted or
     * onRtmpClientStopped.
     */
    private void enableUI()
    {
        mButtonStart.setEnabled(true);
        mButtonCamera.setEnabled(true);

    }

    /**
     * Fixes the current screen rotation as the requested orientation: 0 gives portrait, 90
     * landscape, 180 sensor portrait and 270 sensor landscape. Any other value leaves the request
     * unchanged. It uses the same rotation reported to the client.
     */
    public void lockScreenOrientation(){

        int liRotation = onRtmpGetWindowOrientation();

        switch (liRotation){

            case Surface.ROTATION_0:
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case Surface.ROTATION_90:
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case Surface.ROTATION_180:
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            }
            case Surface.ROTATION_270:
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            }
            default:
            {
                // Do Nothing
            }

        }


    }

    /*
     0-true ..... push
     1-false ... local
     */
    public void toggleStream(int nType)
    {

        // nType 0 pushes to the stored URL and 1 records to m_localPathRecord's FLV file. The
        // progress indicator is shown first and is hidden again by start, stop, error or abort
        // handling.
        mProgressBar.setVisibility(View.VISIBLE);

        BitrateConfigInfo theInfo ;
        // Uses the preset for the current orientation. When there is no preset and the user has
        // custom settings, the custom size, bitrate and fps for that orientation are used instead.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            theInfo = LogicLayer.Instance().getSetedBitrate_H(m_userSettingData.m_userCustomizeData);

            if(theInfo == null && m_userSettingData.m_userCustomizeData.isUserSet()){
                theInfo = new BitrateConfigInfo();
                theInfo.miResolutionW =  m_userSettingData.m_userCustomizeData.m_nLandWidth;
                theInfo.miResolutionH = m_userSettingData.m_userCustomizeData.m_nLandHeight;

                theInfo.miBitrate = m_userSettingData.m_userCustomizeData.m_nLandBitrate;
                theInfo.miFps = m_userSettingData.m_userCustomizeData.m_nLandFps;

            }
        }else{
            theInfo = LogicLayer.Instance().getSetedBitrate_V(m_userSettingData.m_userCustomizeData);
            if(theInfo == null && m_userSettingData.m_userCustomizeData.isUserSet()){
                theInfo = new BitrateConfigInfo();
                theInfo.miResolutionW =  m_userSettingData.m_userCustomizeData.m_nPortWidth;
                theInfo.miResolutionH = m_userSettingData.m_userCustomizeData.m_nPortHeight;

                theInfo.miBitrate = m_userSettingData.m_userCustomizeData.m_nPortBitrate;
                theInfo.miFps = m_userSettingData.m_userCustomizeData.m_nPortFps;

            }

        }

        // The bitrate is scaled by 1024 before being passed on; for example, 800 becomes 819200.
        LogicLayer.Instance().GetRecordClient().setVideoOutSize(theInfo.miResolutionW,theInfo.miResolutionH,theInfo.miBitrate*1024,theInfo.miFps);

        LogicLayer.Instance().GetRecordClient().setRtmpPushTest(false);

        // Acts as a toggle: a running session is stopped and the controls are shown; otherwise a
        // new session is configured and started.
        if(LogicLayer.Instance().GetRecordClient().IsStarted() == false)
        {
            if(nType == 0){
                LogicLayer.Instance().GetRecordClient().SetCallBack(this);
                // 推流
                String lstr = LogicLayer.Instance().GetLivePushUrl();
                // An empty push URL shows a toast and returns to the controls without starting;
                // showMainFrame hides the progress indicator shown above.
                if(lstr == null || lstr.length() <= 0){

                   Toast.makeText(this,getResources().getString(R.string.speed_test_text_15),Toast.LENGTH_SHORT).show();
                    showMainFrame(null);
                    return ;
                }

                LogicLayer.Instance().GetRecordClient().SetUrlOrFileName(0,lstr);
                // Type 1 marks a push. onRtmpClientGetPic uses it to write the snapshot to a
                // timestamped file instead of the local record's image path.
                m_nClientType = 1;

                // The record-while-live file name is the path from GetLocalPath(6), then "//",
                // then the current time in milliseconds, then ".flv". The file is only registered
                // when m_isRecordWhileLiving is set.
                String theStr = DSManager.Instance().GetLocalPath(6)+"//"+System.currentTimeMillis()+".flv";
                if(m_userSettingData.m_isRecordWhileLiving){
                    setSaveLocalFlvOrFileName(true,theStr);

                }

            }else{
                // 录制
                LogicLayer.Instance().GetRecordClient().SetUrlOrFileName(1,m_localPathRecord.mstrFlvPath);
                // Type 0 marks a local recording, so the snapshot goes to
                // m_localPathRecord.mstrImagePath.
                m_nClientType = 0;

            }
            // Orientation is locked before Start and recorded in LogicLayer.m_nOriLocked, which
            // onDestroy resets to -1.
            lockScreenOrientation();
            LogicLayer.Instance().m_nOriLocked = getResources().getConfiguration().orientation;

           LogicLayer.Instance().GetRecordClient().Start();
            QSLog.d("toggleStream","");

        }else{


            LogicLayer.Instance().GetRecordClient().Stop();
            showMainFrame(null);

        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    /**
     * Restarts any running preview so that it draws on this newly created surface.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Start to preview when the surface is attached to the activity.
        if(LogicLayer.Instance().GetRecordClient().IsPreviewStarted()){

            LogicLayer.Instance().GetRecordClient().stopPreview();
        }

        LogicLayer.Instance().GetRecordClient().startPreview(mSurfaceView);

    }


    /**
     * Each surface loss stops the preview; surfaceCreated starts it again.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Stop the preview when the surface goes away.
        LogicLayer.Instance().GetRecordClient().stopPreview();
    }



    /**
     * Every error hides the progress indicator and shows the settings entries again. Most reasons
     * stop the client. A lost connection also freezes the timer and shows the summary directly. A
     * missing flash only resets the flash button. Reasons not listed are ignored.
     */
    @Override
    public void onRtmpClientError(int reason, int streamType, Exception e) {

        Log.d("onOrien","onRtmpClientError");
        m_isTouchAvail = false;
        mProgressBar.setVisibility(View.INVISIBLE);

        isShowSettingIcon(true);

        Log.d("onRtmpMessage","RecordActivity ==>> onRtmpClientError");


        switch (reason){
            case Session.ERROR_CAMERA_ALREADY_IN_USE:
                DialogForSomeError(R.string.dialog_connect_camera_error);
                break;
            case Session.ERROR_CONFIGURATION_NOT_SUPPORTED:
                // This branch prints the exception it receives, so the client must pass a non-null
                // exception for this reason.
                e.printStackTrace();
                QSLog.d("Session.ERROR_CONFIGURATION_NOT_SUPPORTED","");
                break;
            case Session.ERROR_STORAGE_NOT_READY:
                LogicLayer.Instance().GetRecordClient().Stop();
                QSLog.d("Session.ERROR_STORAGE_NOT_READY","");
                break;
            case Session.ERROR_CAMERA_HAS_NO_FLASH:
                mButtonFlash.setImageResource(R.drawable.ic_flash_on_holo_light);
                mButtonFlash.setTag("off");
                QSLog.d("Session.ERROR_CAMERA_HAS_NO_FLASH","");
                break;
            case Session.ERROR_INVALID_SURFACE:
                LogicLayer.Instance().GetRecordClient().Stop();
                QSLog.d("Session.ERROR_INVALID_SURFACE","");
                break;
            case Session.ERROR_OTHER:
                LogicLayer.Instance().GetRecordClient().Stop();
                QSLog.d("Session.ERROR_OTHER","");
                break;
            case 8:
                LogicLayer.Instance().GetRecordClient().Stop();
                DialogForSomeError(R.string.mac_error);
                break;
            case 9:
                LogicLayer.Instance().GetRecordClient().Stop();
                DialogForSomeError(R.string.dialog_connect_camera_error);
                break;
            case RtmpClientImpl.ERROR_CONNECTION_FAILED:
                QSLog.d("Session.ERROR_CONNECTION_FAILED","");
                LogicLayer.Instance().GetRecordClient().Stop();
                break;
            case RtmpClientImpl.ERROR_CONNECTION_LOST:
                LogicLayer.Instance().GetRecordClient().Stop();

                m_isUpdateTime = false;
                showFinishFragment();
                QSLog.d("Session.ERROR_CONNECTION_LOST","");
                break;
            case RtmpClientImpl.ERROR_FLV_SAVE_ERROR:
                DialogForSomeError(R.string.dialog_save_sdcard_error);
                LogicLayer.Instance().GetRecordClient().Stop();
                break;
        }
    }

    /**
     * Camera 1 disables the flash button and shows it as off; any other camera enables it.
     */
    @Override
    public void onRtmpClientPreviewStarted() {
        if (LogicLayer.Instance().GetRecordClient().GetCamera() == 1) {
            mButtonFlash.setEnabled(false);
            mButtonFlash.setTag("off");
            mButtonFlash.setImageResource(R.drawable.ic_flash_on_holo_light);

        } else {
            mButtonFlash.setEnabled(true);
        }
    }

    @Override
    public void onRtmpClientStarted() {
        Log.d("onOrien","onRtmpClientStarted");
        Log.d("onRtmpMessage","RecordActivity ==>> onRtmpClientStarted");
        // Opens the tick gate, swaps the start and stop icons, and records the network state. It
        // then asks the client for a snapshot, which comes back in onRtmpClientGetPic.
        m_isUpdateTime = true;
        m_isTouchAvail = true;

            m_imageStartRecord.setVisibility(View.GONE);
            m_imageStopRecord.setVisibility(View.VISIBLE);

        m_is3G4G = DSManager.Instance().IsNetConnect();
        m_isWifi = DSManager.Instance().IsWifiConnected();
        enableUI();
        mButtonStart.setImageResource(R.drawable.ic_switch_video_active);
        mProgressBar.setVisibility(View.GONE);
        this.m_relaRecordControl.setVisibility(View.VISIBLE);
        this.m_relaRecordControlTop.setVisibility(View.VISIBLE);
        isShowSettingIcon(false);
        findViewById(R.id.record_top_mark_0_2).setVisibility(View.VISIBLE);
        if(m_nClientType == 0){

            LogicLayer.Instance().GetRecordClient().GetPic();
        }else{

            LogicLayer.Instance().GetRecordClient().GetPic();

        }
    }

    @Override
    public void onRtmpClientStopped() {
        Log.d("onOrien","onRtmpClientStopped");
        Log.d("onRtmpMessage","RecordActivity ==>> onRtmpClientStopped");
        // Returns the UI to idle and shows the summary. That summary reads and then resets the
        // elapsed time. The data use is saved and the warning flags are cleared so the next
        // session can warn again.
        m_isTouchAvail = false;
        m_isStopGet = true;
        m_isUpdateTime = false;
        enableUI();
        mButtonStart.setImageResource(R.drawable.ic_switch_video);
        mProgressBar.setVisibility(View.GONE);
        m_imageStartRecord.setVisibility(View.VISIBLE);
        m_imageStopRecord.setVisibility(View.INVISIBLE);
        showFinishFragment();
        isShowSettingIcon(true);
        saveFlowValue();
        m_isSpaceWarnShowed = false;
        m_isFlowWarnShowed = false;
    }

    @Override
    public void onRtmpClientConfiged(RtmpClientParam aParam){
        Log.d("onOrien","onRtmpClientConfiged");
        Log.d("onRtmpMessage","RecordActivity ==>> onRtmpClientConfiged");
        // Stores the client's active configuration in LogicLayer.
        LogicLayer.Instance().SetRtmpConfig(aParam);
    }

    @Override
    public void onRtmpClientUseParamChange(RtmpClientParam aParam){
        Log.d("onOrien","onRtmpClientUseParamChange");
       // Saves the parameters as text under KEY_CAMERAPARAM in ConfigManager.
       ConfigManager.Instance().setValue(ConfigConstant.KEY_CAMERAPARAM,aParam.toString());
    }

    @Override
    public int onRtmpGetWindowOrientation(){
        Log.d("onOrien","onRtmpGetWindowOrientation");
        // Returns one of the Surface.ROTATION_* values. lockScreenOrientation maps it to a fixed
        // orientation.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public int onRtmpClientOrientationLandscape() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onRtmpClientGetPic(Bitmap aBitmap) {

        // Local recordings write the JPEG, quality 60, to the record's image path. Pushes create
        // the directory from GetLocalPath(5) and name the file after GetTimeStamper(). If the file
        // cannot be opened, the error is printed and nothing is written.
        if(m_nClientType == 0){

            String mstrPath = m_localPathRecord.mstrImagePath;

            File file = new File(mstrPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if(fos != null){
                aBitmap.compress(Bitmap.CompressFormat.JPEG,60,fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }else{

            String lstrPath = DSManager.Instance().GetLocalPath(5);

            FileUtil.CreateSDDir(lstrPath);
            String lstrCurTime = String.format("%d",DSManager.Instance().GetTimeStamper());
            lstrPath += "/"+lstrCurTime+".jpg";

            File file = new File(lstrPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if(fos != null){
                aBitmap.compress(Bitmap.CompressFormat.JPEG,60,fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRtmpClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate) {

        // Only a request to stop has an effect: it stops the client and freezes the timer. Other
        // bitrate changes are ignored here.
        if(abNeedStop){

            LogicLayer.Instance().GetRecordClient().Stop();
            m_isUpdateTime = false;

        }

    }

    @Override
    public void onRtmpClientVideokbps(int aikbps) {

        Log.d("onRtmpClientVideokbps","aikbps  == >> "+aikbps);
    }

    /**
     * Zeroes the counters and resets the time text, the flow text and the green dot.
     * showFinishFragment calls it only after reading the time and flow.
     */
    public void ResetTime(){


        m_textRecordTime.setText("00:00:00  ");
        m_nTimeHour = 0;
        m_nTimeMinute = 0;
        m_nTimeSecond = 0;

        ((TextView)findViewById(R.id.text_3g_4g_flow)).setText(" 0M");
        m_imageRecordRedPoint.setImageResource(R.drawable.video_record_green_point);
    }

    private void LOGD(String tag,String msg){
        LogicLayer.Instance().LOGD(tag,msg);
    }

    private void setSaveLocalFlvOrFileName(boolean isTrue,String astrURL){

        // Tells the client whether to also save an FLV and gives the file name; toggleStream calls
        // it only for record-while-live pushes.
        LogicLayer.Instance().GetRecordClient().setSaveLocalFlvOrFileName(isTrue,astrURL);
    }

    /**
     * Summary values handed to PushFinishFragment: the formatted duration, the data text and
     * whether the session also recorded locally.
     */
    public class ClassFinish{

        public String m_strTime;
        public String m_strFlow;
        public boolean m_isRecord2Local ;

    }

}
