/*
 * Measures upload speed and shows it as a rotating needle, either by posting fixed-size blocks
 * over HTTP or by pushing an RTMP stream and reading the rate it reports. In the HTTP path
 * ThreadTest starts m_nTestTimes ThreadHttp workers half a second apart. In the push path the
 * shared record client calls onRtmpClientVideokbps. Both paths feed setBitRate, which adds to a
 * running sum, queues an AnimDegree from setDegree and calls onSpeedTestFinish after m_nTestTimes
 * samples. ThreadAnim ticks every 800 ms and posts to UIHandler, which plays queued needle moves
 * and shows the result screen once the finish flag is set.
 */
package com.SYRAVIA.stream.Main;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.stream.ConfigManager.ConfigConstant;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DSData.BitrateConfigInfo;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.Setting.FullscreenActivity;
import com.SYRAVIA.stream.Setting.SettingActivity;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.Session;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Also acts as the record client's callback during a push test, so that it receives the live video
 * rate.
 */
public class SpeedFragment extends Fragment implements RtmpClient.Callback {

    public View m_viewMain;
    public LinearLayout m_lineText;
    public Button m_btnFinishAndSet;
    public Button m_btnRestartSpeed;
    public ImageView m_imgTop;

    /**
     * Launcher thread for the HTTP test; stopThread flags it to stop and then nulls this field.
     */
    public ThreadTest   m_threadTestMain;

    /**
     * Number of samples averaged. It also divides the total upload, but m_nUnitSize reads it only
     * at field init, so changing it later does not change the block size.
     */
    public int m_nTestTimes = 10;
    public int m_nCallBackTimes;
    /**
     * Sum of every sample passed to setBitRate, in bits per second. onSpeedTestFinish divides it
     * by m_nTestTimes, not by the number of samples actually received.
     */
    public long m_nTotalBitrate;
    public long m_nAverBitrate;
    /**
     * Average bitrate divided by 1000. setNetState compares it with the LogicLayer thresholds, and
     * it is handed back to the host activity.
     */
    public int m_nAverMbps;

    /**
     * Endpoint each ThreadHttp posts to. A configured value takes precedence over the built-in
     * default.
     */
    public String mstrTestSpeedUrl = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SPEED_URL, "http://speed.example/api/speed.php");

    public static int TOTAL_UPLOAD_SIZE      = 1024*1024*5;
    /**
     * Bytes sent per worker: 5 MiB over 10 tests is 524288 bytes, and that number must appear in
     * the server's reply for the sample to count.
     */
    public int        m_nUnitSize          = TOTAL_UPLOAD_SIZE/m_nTestTimes;

    /**
     * Message codes for UIHandler: one requests a needle step, the other the switch to the result
     * screen.
     */
    private static final int UPDATE_TITLE    = 0;
    private static final int UPDATE_FINISH_UI= 1;

    public int m_nOldDegree = 0;
    public int m_nCurrentDegree;

    /**
     * Every worker thread started by ThreadTest, kept so that stopThread can interrupt them.
     */
    public ArrayList<ThreadHttp>   m_listThread = new ArrayList<SpeedFragment.ThreadHttp>();

    public boolean m_isPushTest = false;
    public String m_strPushUrl = null;
    /**
     * Queue of pending needle moves. setBitRate appends to it from worker threads and UIHandler
     * reads it, both while holding the fragment's lock.
     */
    public ArrayList<AnimDegree> m_listAnim = new ArrayList<>();
    public ThreadAnim m_threadAnim;
    /**
     * Set by onSpeedTestFinish. It makes ThreadAnim post the finish screen and stop, keeps the
     * animation index from advancing, and makes onRtmpClientVideokbps ignore further rates.
     */
    public boolean m_isSpeedFinish = false;

    public enum enumNetState{
        NET_BAD,
        NET_WELL,
        NET_VERY_WELL,
        NET_VERY_VERY_WELL
    }
    /**
     * Written only by setNetState and read by setFinishUI to pick the result texts; it stays null
     * until the first finish.
     */
    enumNetState m_enumNetState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up once here; setSplashItemPosition and the click handlers need these
        // fields set first.
        m_viewMain = inflater.inflate(R.layout.fragment_speed, container, false);
        m_lineText= (LinearLayout) m_viewMain.findViewById(R.id.line_center);
        m_btnFinishAndSet = (Button) m_viewMain.findViewById(R.id.btn_finish_setting);
        m_btnRestartSpeed = (Button) m_viewMain.findViewById(R.id.btn_re_test);
        m_imgTop = (ImageView) m_viewMain.findViewById(R.id.img_top);

        TextView theTitle= (TextView) m_viewMain.findViewById(R.id.text_top);
        TextPaint paint = theTitle.getPaint();
        paint.setFakeBoldText(true);
        TextView theTitle1 = (TextView) m_viewMain.findViewById(R.id.text_below);
        TextPaint paint1 = theTitle1.getPaint();
        paint1.setFakeBoldText(true);

        //设置内部item位置和尺寸跟随屏幕尺寸
        setSplashItemPosition();

        // Returns the average to the host. RecordActivity gets 0 here and 1 from the restart
        // button's broadband path, and any other host does nothing.
        m_btnFinishAndSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() instanceof RecordActivity)
                   ((RecordActivity)getActivity()).hideSpeedFragShowMain(m_nAverMbps, 0);
                else if (getActivity() instanceof FullscreenActivity)
                   ((FullscreenActivity)getActivity()).finishSpeedActivity(m_nAverMbps);
            }
        });

        m_btnRestartSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps closer together than LogicLayer.CLICK_DURATION, so one double tap
                // cannot start two runs.
                if (SystemClock.elapsedRealtime() - m_lVideoLastClickTime < LogicLayer.CLICK_DURATION)
                    return;
                m_lVideoLastClickTime = SystemClock.elapsedRealtime();

                // A started record client means a stream is already running, so only a toast is
                // shown.
                if (LogicLayer.Instance().GetRecordClient().IsStarted())
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.speed_test_text_16), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Push mode reruns in place: it resets counters and the needle, restores the
                    // start screen, then starts again. setFinishUI has already nulled
                    // m_threadAnim, so startTest creates a new animation thread.
                    if (m_isPushTest)
                    {
                        clearData();

                        setBeginUI();

                        startTest();
                    }
                    else{
                        // Broadband mode does not rerun here; it closes this screen and opens
                        // FullscreenActivity for a result.
                        if (getActivity() instanceof RecordActivity)
                            ((RecordActivity)getActivity()).hideSpeedFragShowMain(m_nAverMbps, 1);
                        else if (getActivity() instanceof FullscreenActivity)
                            ((FullscreenActivity)getActivity()).finishSpeedActivity(m_nAverMbps);

                        Intent intent = new Intent(getActivity(),FullscreenActivity.class);
                        intent.putExtra("isPush", m_isPushTest);
                        getActivity().startActivityForResult(intent, SettingActivity.REQUEST_CODE);
                    }
                }
            }
        });

        // Measuring starts as soon as the view exists, so m_isPushTest must already be set.
        startTest();

        return m_viewMain;
    }

    public void startTest()
    {
        // Only one animation thread runs at a time; stopThread nulls the field, so a later start
        // creates a fresh one.
        if (m_threadAnim==null) {
            m_threadAnim = new ThreadAnim();
            m_threadAnim.start();
        }

        if (!m_isPushTest)
        {
            startBroadbandTest();
        }
        else
        {
            startPushTest();
        }
    }

    /**
     * Resets state for a rerun. A new list replaces m_listAnim instead of clearing it, and
     * m_nCurrentDegree returns to 0, so the first move starts from 0 degrees.
     */
    public void clearData()
    {
        m_isSpeedFinish = false;
        m_listAnim = new ArrayList<>();
        m_nAnimIndex = 0;
        m_nAverBitrate = 0;
        m_nAverMbps = 0;
        m_nCurrentDegree = 0;
        m_nTotalBitrate = 0;
        m_nCallBackTimes = 0;
    }


    public void startBroadbandTest()
    {
        // A new launcher is created for each run because a Thread can be started only once.
        m_threadTestMain = new ThreadTest();
        m_threadTestMain.start();
    }

    public void startPushTest()
    {
        // Registers for rate callbacks and marks the push as a test before starting;
        // onRtmpClientStopped removes the callback again.
        LogicLayer.Instance().GetRecordClient().SetCallBack(this);
        LogicLayer.Instance().GetRecordClient().setRtmpPushTest(true);
        //设置推流地址
        LogicLayer.Instance().SetLivePushUrl(m_strPushUrl);
        //获得从接收过来的音视频默认参数配置
        BitrateConfigInfo theConfig = LogicLayer.Instance().m_config_V_Super;
        // Landscape uses the horizontal super profile, otherwise the vertical one. The profile's
        // bitrate is multiplied by 1024 before it is passed on.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            theConfig =   LogicLayer.Instance().m_config_H_Super;
        }
        LogicLayer.Instance().GetRecordClient().setVideoOutSize(theConfig.miResolutionW,theConfig.miResolutionH,theConfig.miBitrate*1024,theConfig.miFps);

        // Type 0 starts the stream with the push URL stored above.
        toggleStream(0);
    }

    /**
     * Starts the record client if it is idle, otherwise stops it. Only type 0 sets output slot 0
     * to LogicLayer's push URL before starting.
     */
    public void toggleStream(int nType)
    {
        if (!LogicLayer.Instance().GetRecordClient().IsStarted()){

            //启动推流
            if (nType==0) {
                String lstr = LogicLayer.Instance().GetLivePushUrl();
                LogicLayer.Instance().GetRecordClient().SetUrlOrFileName(0, lstr);
            }

            LogicLayer.Instance().GetRecordClient().Start();
        } else {

            LogicLayer.Instance().GetRecordClient().Stop();
        }
    }


    //接受传过来的是否为推流测速界面,及推流地址
    public  void setIsPushSpeedTest(boolean isShowPushSpeed,String strPushUrl)
    {
        // Read by startTest, which onCreateView calls, so this must be called before the view is
        // created to select push mode.
        m_isPushTest = isShowPushSpeed;
        m_strPushUrl = strPushUrl;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d("","");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Forces a finish, so a still-running ThreadAnim stops on its next tick. The stop below
        // covers the case where onSpeedTestFinish returns early because m_nTestTimes is 0.
        onSpeedTestFinish();

        if (LogicLayer.Instance().GetRecordClient().IsStarted())
            LogicLayer.Instance().GetRecordClient().Stop();
    }


    /**
     * One needle move, from the previous sample's angle to the new one.
     */
    public class AnimDegree
    {
        public int m_nOldDegree = 0;//动画开始角度
        public int m_nCurrentDegree = 0;//动画结束角度
    };

    /**
     * Ticks every 800 ms and asks UIHandler to play the next queued move. After 40 ticks, about 32
     * seconds, it forces onSpeedTestFinish, so the test ends even if samples stop arriving.
     */
    class ThreadAnim extends Thread{
         public boolean m_isStop = false;
         public int m_nCount =0;

         public void run()
         {
             while(m_isStop==false)
             {
                 try {
                     if (m_isSpeedFinish==false)
                     {
                          UIHandler.sendEmptyMessage(UPDATE_TITLE);
                     }
                     else
                     {
                         // The last tick queues the final move to the average and then the result
                         // screen, in that order on the handler.
                         UIHandler.sendEmptyMessage(UPDATE_TITLE);
                         UIHandler.sendEmptyMessage(UPDATE_FINISH_UI);

                          //动画执行完毕停止线程
                         m_isStop = true;

                     }
                     m_nCount++;
                     // Calling the finish here makes the next loop iteration take the finish
                     // branch and exit.
                     if(m_nCount >= 40)
                         onSpeedTestFinish();
                    Thread.sleep(800);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }

             }

         }

    };

    //关闭所有线程
    public void stopThread()
    {
        // Interrupts every worker that was started.
        for (int i=0;i<m_listThread.size();++i)
        {
            ThreadHttp theThread = m_listThread.get(i);
            if (theThread!=null)
                theThread.interrupt();
        }

        // Sets the stop flag as well as interrupting, because ThreadTest catches
        // InterruptedException and only leaves its loop through the flag.
        if (m_threadTestMain != null)
        {
            m_threadTestMain.m_isStop = true;
            m_threadTestMain.interrupt();
            m_threadTestMain = null;
        }

        if (m_threadAnim != null)
        {
            m_threadAnim.m_isStop = true;
            m_threadAnim.interrupt();
            m_threadAnim = null;
        }
    }

    /**
     * Buckets the average against LogicLayer's thresholds. Each lower bound is inclusive; for
     * example, a value equal to WELL gives NET_VERY_WELL.
     */
    public void setNetState()
    {
        if (m_nAverMbps < LogicLayer.Instance().NORMAL)
        {
            m_enumNetState = enumNetState.NET_BAD;
        }
        else if (m_nAverMbps >= LogicLayer.Instance().NORMAL &&m_nAverMbps <LogicLayer.Instance().WELL )
        {
            m_enumNetState = enumNetState.NET_WELL;
        }
        else if (m_nAverMbps >=LogicLayer.Instance().WELL && m_nAverMbps < LogicLayer.Instance().VERY_WELL )
        {
            m_enumNetState = enumNetState.NET_VERY_WELL;
        }
        else
        {
            m_enumNetState = enumNetState.NET_VERY_VERY_WELL;
        }

    }

        //设置开始界面
    void setBeginUI()
    {
        // Restores the texts and buttons that setFinishUI replaced, and hides the result buttons
        // until the next finish.
        TextView theTextTop= (TextView) m_viewMain.findViewById(R.id.text_top);
        theTextTop.setText(getResources().getString(R.string.speed_test_text_1));
        m_viewMain.findViewById(R.id.text_below).setVisibility(View.VISIBLE);
        TextView theTextTop2= (TextView) m_viewMain.findViewById(R.id.text_bottom5);
        theTextTop2.setText(getResources().getString(R.string.speed_test_text_9));
        TextView theTextTop3= (TextView) m_viewMain.findViewById(R.id.text_bottom4);
        theTextTop3.setText(getResources().getString(R.string.speed_test_text_8));
        m_viewMain.findViewById(R.id.text_bottom3).setVisibility(View.INVISIBLE);
        TextView theTextTop4= (TextView) m_viewMain.findViewById(R.id.text_bottom2);
        theTextTop4.setText(getResources().getString(R.string.speed_test_text_6));
        m_viewMain.findViewById(R.id.btn_speed_testing).setVisibility(View.VISIBLE);
        m_btnFinishAndSet.setVisibility(View.INVISIBLE);
        m_btnRestartSpeed.setVisibility(View.INVISIBLE);
        m_viewMain.findViewById(R.id.text_bottom1).setVisibility(View.INVISIBLE);
    }

    //设置结束界面
    public void setFinishUI()
    {
        //动画执行完毕
        stopThread();

        // Threads are stopped first so that they end even when the fragment is detached; the views
        // are touched only while it is attached.
        if (!isAdded() )return ;

        TextView theTextTop= (TextView) m_viewMain.findViewById(R.id.text_top);
        theTextTop.setText(getResources().getString(R.string.speed_test_text_10));
        
        m_viewMain.findViewById(R.id.text_below).setVisibility(View.INVISIBLE);
        m_viewMain.findViewById(R.id.text_bottom3).setVisibility(View.VISIBLE);

        // Each state shows two result texts and a threshold in kbps, with NET_BAD prefixed by "<".
        // If no state has been set yet, all three texts stay empty.
        String strResult_1 = "";
        String strResult_2 = "";
        String strResult_3 = "";
        if (m_enumNetState == enumNetState.NET_BAD)
        {
            strResult_1 = getResources().getString(R.string.speed_test_result_1);
            strResult_2 = getResources().getString(R.string.speed_test_result_2);
            strResult_3 = " < "+LogicLayer.Instance().NORMAL+ getResources().getString(R.string.speed_test_kbps);
        }
        else if (m_enumNetState == enumNetState.NET_WELL)
        {
            strResult_1 = getResources().getString(R.string.speed_test_result_3);
            strResult_2 = getResources().getString(R.string.speed_test_result_4);
            strResult_3 = LogicLayer.Instance().NORMAL +getResources().getString(R.string.speed_test_kbps);
        }
        else if (m_enumNetState == enumNetState.NET_VERY_WELL)
        {
            strResult_1 = getResources().getString(R.string.speed_test_result_5);
            strResult_2 = getResources().getString(R.string.speed_test_result_6);
            strResult_3 = LogicLayer.Instance().WELL +getResources().getString(R.string.speed_test_kbps);
        }
        else if (m_enumNetState == enumNetState.NET_VERY_VERY_WELL)
        {
            strResult_1 = getResources().getString(R.string.speed_test_result_7);
            strResult_2 = getResources().getString(R.string.speed_test_result_8);
            strResult_3 = LogicLayer.Instance().VERY_WELL +getResources().getString(R.string.speed_test_kbps);
        }

        TextView theTextTop2= (TextView) m_viewMain.findViewById(R.id.text_bottom5);
        theTextTop2.setText(strResult_1);
        TextView theTextTop3= (TextView) m_viewMain.findViewById(R.id.text_bottom4);
        theTextTop3.setText(strResult_2);
        TextView theTextTop4= (TextView) m_viewMain.findViewById(R.id.text_bottom3);
        theTextTop4.setText(getResources().getString(R.string.speed_test_text_13));
        TextView theTextTop5= (TextView) m_viewMain.findViewById(R.id.text_bottom2);
        theTextTop5.setText(strResult_3);
        m_viewMain.findViewById(R.id.btn_speed_testing).setVisibility(View.GONE);
        m_btnFinishAndSet.setVisibility(View.VISIBLE);
        m_btnRestartSpeed.setVisibility(View.VISIBLE);
        m_viewMain.findViewById(R.id.text_bottom1).setVisibility(View.VISIBLE);
    }

    /**
     * Position in m_listAnim of the move UIHandler plays next. It advances after each animation
     * ends and is reset to 0 on finish and in clearData.
     */
    public int m_nAnimIndex = 0;
    /**
     * Maps a bitrate to a needle angle in degrees through four linear segments, each with its own
     * step. nMbps is the bitrate divided by 1000. Below 1000 it is 1 degree per 16, so 1000
     * reaches 62. Up to 2000 it is 1 per 8, adding 125 to reach 187. Up to 3000 it is 1 per 33,
     * adding 30 to reach 217. Up to 5000 it is 1 per 66, adding 30 to reach 247. Above that the
     * angle is pinned at 247. Example: 1,500,000 bps gives 1500, and (1500-1000)/8+62 = 124. The
     * result is also stored in m_nCurrentDegree, the start angle of the next animation.
     */
    public int setDegree(long nBitrate)//传入单位bps
    {
        int nStepLow = 16;
        int nStepMid = 8;
        int nStepHigh =33;
        int nStepPeak = 66;

        // Integer division truncates toward zero, so the -1 that ThreadHttp reports for an empty
        // URL gives 0 here and an angle of 0.
        int nMbps = (int)(nBitrate/1000);
        if (nMbps < 1000)
        {
            m_nCurrentDegree = nMbps/nStepLow;
        }
        else if (nMbps >= 1000 && nMbps < 2000)
        {
            int nBase1 = 1000/nStepLow;
            m_nCurrentDegree = (nMbps-1000)/nStepMid + 62;
        }
        else if (nMbps >= 2000 && nMbps <= 3000)
        {
            int nBase1 = 1000/nStepLow;
            int nBase2 = 1000/nStepMid;
            m_nCurrentDegree = (nMbps-2000)/nStepHigh + 62+125;
        }
        else if (nMbps > 3000 && nMbps <= 5000)
        {
            int nBase1 = 1000/nStepLow;
            int nBase2 = 1000/nStepMid;
            int nBase3 = 1000/nStepHigh;
            m_nCurrentDegree = (nMbps-3000)/nStepPeak + 62+125+30;
        }
        else if (nMbps > 5000 )
        {
            int nBase1 = 1000/nStepLow;
            int nBase2 = 1000/nStepMid;
            int nBase3 = 1000/nStepHigh;

            m_nCurrentDegree = 247;
        }

        return m_nCurrentDegree;
    }

    /**
     * Synchronized with setBitRate and the handler's read, so the average and the one-entry queue
     * are replaced together. Example: ten samples totalling 30,000,000 bps give an average of
     * 3,000,000, an m_nAverMbps of 3000 and a final move to 217 degrees.
     */
    public synchronized void onSpeedTestFinish()
    {
        if (m_nTestTimes==0)
            return ;

        m_nAverBitrate = m_nTotalBitrate/m_nTestTimes;
        m_nAverMbps  = (int)(m_nAverBitrate/1000);

        // Pending moves are dropped and the index reset, so the next tick plays only the move from
        // the last sample's angle to the average.
        m_listAnim.clear();
        AnimDegree theAnim = new AnimDegree();
        theAnim.m_nOldDegree = m_nCurrentDegree;
        theAnim.m_nCurrentDegree =  setDegree(m_nAverBitrate);
        m_listAnim.add(theAnim);

        m_nAnimIndex = 0;

        // Set after the queue is rebuilt so that ThreadAnim's final tick sees the average move.
        m_isSpeedFinish = true;

        setNetState();//设置网络状态
        Log.d("BBBBBBBBBBBBB","onSpeedTestFinish() ==>> m_nAverBitrate  =  "+m_nAverBitrate+"  theAnim.m_nOldDegree = "+theAnim.m_nOldDegree+"  theAnim.m_nCurrentDegree = "+theAnim.m_nCurrentDegree);

        // Ends a push test's stream; the callback is removed later in onRtmpClientStopped.
        if (LogicLayer.Instance().GetRecordClient().IsStarted()){
            Log.d("onRtmpMessage", "SpeedFragment ==>> GetRecordClient().Stop();");
            LogicLayer.Instance().GetRecordClient().Stop();}
    }

    /**
     * Called from worker threads and RTMP callbacks with a rate in bits per second. Each call adds
     * one move that starts at the previous sample's angle, and the m_nTestTimes-th call finishes
     * the test.
     */
    public synchronized void setBitRate(long nBitrate)
    {

        m_nTotalBitrate += nBitrate;

        AnimDegree theAnim = new AnimDegree();
        theAnim.m_nOldDegree = m_nCurrentDegree;
        theAnim.m_nCurrentDegree =  setDegree(nBitrate);
        m_listAnim.add(theAnim);

        m_nCallBackTimes++;

        Log.d("BBBBBBBBBBBBB","setBitRate() ==>> nBitrate  =  "+nBitrate+"  theAnim.m_nOldDegree = "+theAnim.m_nOldDegree+"  theAnim.m_nCurrentDegree = "+theAnim.m_nCurrentDegree);

        if (m_nCallBackTimes>=m_nTestTimes)
        {
            onSpeedTestFinish();
        }

    }

    private Handler UIHandler = new Handler()
    {
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_TITLE:
                    // Each move lasts 500 ms, shorter than the 800 ms tick, so a move normally
                    // ends before the next one is requested.
                    int nDuring = 500;//单位ms

                    AnimDegree theDegree = null;
                    // Only the list access is locked; the animation is built outside the lock.
                    synchronized (SpeedFragment.this) {
                        // When no new sample is queued, the index points past the end, so this
                        // tick does nothing and the needle keeps its last angle.
                        if (m_listAnim.size()>m_nAnimIndex)
                            theDegree = m_listAnim.get(m_nAnimIndex);
                    }
                    if (theDegree != null)
                    {

                        RotateAnimation rotateAnimation = new RotateAnimation(theDegree.m_nOldDegree, theDegree.m_nCurrentDegree,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f); //中心点
                        // Fill-after keeps the needle at the end angle instead of letting it snap
                        // back.
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(nDuring);
                        Log.d("BBBBBBBBBBBBB", "UPDATE_TITLE ==>>  theDegree.m_nOldDegree  =  "+theDegree.m_nOldDegree+" theDegree.m_nCurrentDegree  = "+theDegree.m_nCurrentDegree);

                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // After finish the index stays at 0, so the final move's entry is
                                // not stepped past.
                                if (m_isSpeedFinish==false)
                                m_nAnimIndex++;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        m_imgTop.startAnimation(rotateAnimation);
                    }

                    break;

                case UPDATE_FINISH_UI:
                    setFinishUI();
                    break;

                default:
                    break;
            }
        }
    };

    private long m_lVideoLastClickTime = 0;

    /**
     * In portrait, sets each result button to half the screen width. In landscape, makes rela_left
     * a square of height/1.4 with a left margin of height/13; for example, a height of 1080 px
     * gives 771 px and 83 px.
     */
    public void setSplashItemPosition()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            //设置矩形item宽度
            RelativeLayout.LayoutParams  theRelaParam =(RelativeLayout.LayoutParams) m_btnFinishAndSet.getLayoutParams();
            theRelaParam.width = screenWidth/2;
            m_btnFinishAndSet.setLayoutParams(theRelaParam);

            RelativeLayout.LayoutParams  theRelaParam1 =(RelativeLayout.LayoutParams) m_btnRestartSpeed.getLayoutParams();
            theRelaParam1.width = screenWidth/2;
            m_btnRestartSpeed.setLayoutParams(theRelaParam1);


        }
        else{
            RelativeLayout theRelaLeft = (RelativeLayout) m_viewMain.findViewById(R.id.rela_left);
            RelativeLayout.LayoutParams  theRelaParam =(RelativeLayout.LayoutParams) theRelaLeft.getLayoutParams();
            theRelaParam.width = (int)(screenHeight/1.4);
            theRelaParam.height = (int)(screenHeight/1.4);
            theRelaParam.leftMargin = screenHeight/13;
            theRelaLeft.setLayoutParams(theRelaParam);

        }

    }


    //测速主线程
    class ThreadTest extends Thread{
        public boolean m_isStop = false;
        public void run()
        {
            // nCount counts the workers started, so m_nTestTimes are launched unless m_isStop is
            // set first.
            int nCount = 1;
            while( nCount<=m_nTestTimes)
            {
                if (!m_isStop)
                {
                    try
                    {
                        Log.d("BBBBBBBBBBBBB","ThreadTest =====>>>>>");
                        ThreadHttp  theThread= new ThreadHttp(m_nUnitSize);
                        m_listThread.add(theThread);
                        theThread.start();
                        nCount++;
                        // Staggers the workers by 500 ms. An interrupt here is caught, and the
                        // loop continues unless the stop flag was also set.
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    break;
                }
            }

        }
    }


    /**
     * Uploads one zero-filled block as a multipart file and turns the elapsed time into a bitrate
     * sample.
     */
    class ThreadHttp extends Thread {

        public long m_pUploadSize = 0;
        public ThreadHttp(long uploadSize)
        {
            m_pUploadSize = uploadSize;
        }

        public void run()
        {
            long liBitrate = -1;

            // With an empty URL, -1 is reported as a sample.
            if (mstrTestSpeedUrl.isEmpty()){

                setBitRate( liBitrate );
            }

            String lstrUrlRequest = mstrTestSpeedUrl;
            try
            {
                // A random name per upload gives each file a distinct name.
                String lstrGuid = UUID.randomUUID().toString();
                long liSetSize  = m_pUploadSize;
                byte[] lpTest   = new byte[(int)liSetSize];

                HttpClient httpclient = new DefaultHttpClient();
                ByteArrayBody loBody = new ByteArrayBody(lpTest, "multipart/form-data", "" + lstrGuid + "_speed.dat");
                HttpPost post = new HttpPost(lstrUrlRequest);
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("file", loBody);
                post.setEntity(entity);

                // The time is measured around the execute call only; reading the reply body
                // afterwards is not included.
                long liBegin  = System.nanoTime()/1000000;
                HttpResponse response = httpclient.execute(post);
                long liUse    = System.nanoTime()/1000000- liBegin;
                //获得post请求的回应值
                int liPostRet = response.getStatusLine().getStatusCode();
                if(HttpStatus.SC_OK == liPostRet)
                {
                    HttpEntity entitys = response.getEntity();
                    if(null != entitys)
                    {
                        String lstrFindSize = String.valueOf(liSetSize);
                        String lstrResult = EntityUtils.toString(entitys);
                        // The sample counts only when the reply contains the byte count that was
                        // sent, for example 524288.
                        if(lstrResult.indexOf(lstrFindSize)>=0)
                        {

                            // Bytes times 8 bits times 1000 ms per second, divided by the elapsed
                            // ms, gives bps, which is then cut to 80 %. Example: 524288 bytes in
                            // 1000 ms gives 4,194,304 bps, reduced to 3,355,443, which setDegree
                            // maps to 222 degrees. An elapsed time of 0 throws
                            // ArithmeticException, which is caught below, so no sample is
                            // reported.
                            liBitrate = liSetSize*1000*8/liUse;
                            liBitrate = (liBitrate*80)/100;

                            setBitRate( liBitrate );

                            Log.d("BBBBBBBBBBBBB","ThreadHttp ==>> liSetSize  =  "+liSetSize+"  liUse = "+liUse+"  liBitrate = "+liBitrate);

                            if(liBitrate > 800*1024)
                            {
                                liBitrate = 800*1024;
                            }
                            else if(liBitrate < 250*1024)
                            {
                                liBitrate = 250*1024;
                            }
                            liBitrate = (liBitrate/1024)*1024;
                        }
                    }
                }
                //关闭连接 释放资源
                httpclient.getConnectionManager().shutdown();
            }
            catch(UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }
            catch(ClientProtocolException e2)
            {
                e2.printStackTrace();
            }
            catch(Exception e3)
            {
                // Failures are only logged. Like a non-200 reply or a reply without the size, they
                // leave this worker without a sample, so the test then ends through ThreadAnim's
                // 40-tick limit instead of the sample count.
                e3.printStackTrace();
            }

        }
    }

    /**
     * Both orientation queries answer 0 to the record client.
     */
    @Override
    public int onRtmpGetWindowOrientation() {
        return 0;
    }

    @Override
    public int onRtmpClientOrientationLandscape() {
        return 0;
    }

    @Override
    public void onRtmpClientUseParamChange(RtmpClientParam aParam) {

    }

    @Override
    public void onRtmpClientPreviewStarted() {

    }

    @Override
    public void onRtmpClientConfiged(RtmpClientParam aParam) {
        Log.d("onRtmpMessage", "SpeedFragment ==>> onRtmpClientConfiged");
    }

    @Override
    public void onRtmpClientStarted() {
        Log.d("onRtmpMessage", "SpeedFragment ==>> onRtmpClientStarted");

    }

    @Override
    public void onRtmpClientStopped() {
        Log.d("onRtmpMessage", "SpeedFragment ==>> onRtmpClientStopped");
        // Removes this fragment as the record client's callback once its stream has stopped.
        LogicLayer.Instance().GetRecordClient().SetCallBack(null);

    }

    @Override
    public void onRtmpClientError(int reason, int streamType, Exception e) {
        Log.d("onRtmpMessage", "SpeedFragment ==>> onRtmpClientError"+e.toString());

        // Connection failures and ERROR_OTHER stop the stream, while an unsupported configuration
        // is only logged; none of these cases finishes the test.
        switch(reason) {
            case Session.ERROR_OTHER:
                LogicLayer.Instance().GetRecordClient().Stop();
                Log.d("onRtmpMessage", "SpeedFragment ==>> ERROR_OTHER");
                break;

            case Session.ERROR_CONFIGURATION_NOT_SUPPORTED:
                e.printStackTrace();
                Log.d("onRtmpMessage", "SpeedFragment ==>> ERROR_CONFIGURATION_NOT_SUPPORTED");
                break;

            case RtmpClientImpl.ERROR_CONNECTION_FAILED:
                LogicLayer.Instance().GetRecordClient().Stop();
                Log.d("onRtmpMessage", "SpeedFragment ==>> ERROR_CONNECTION_FAILED");
                break;

            case RtmpClientImpl.ERROR_CONNECTION_LOST:
                LogicLayer.Instance().GetRecordClient().Stop();
                Log.d("onRtmpMessage", "SpeedFragment ==>> ERROR_CONNECTION_LOST");
                break;
        }

    }

    @Override
    public void onRtmpClientGetPic(Bitmap aBitmap) {

    }

    @Override
    public void onRtmpClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate)
    {
        Log.d("BBBBBBBBBBBBB","onRtmpClientVideoBitrateChange");
    }

    @Override
    public void onRtmpClientVideokbps(int aikbps) {
        Log.d("BBBBBBBBBBBB","aikbps = "+aikbps);
        Log.d("onRtmpClientVideokbps", "SpeedFragment ==>> aikbps  == >> "+aikbps);

        // Rates arrive in kbps and are converted to bps for setBitRate. After finish they are
        // ignored, so they do not queue moves behind the final one.
        if (!m_isSpeedFinish)
            setBitRate( aikbps*1000 );
    }
}
