/*
 * Runs a speed test full screen by placing a SpeedFragment in frame_main, and hands the measured
 * average rate back to the activity that started it. Whether the test targets live pushing comes
 * from the launching intent, and the push address comes from LogicLayer.
 */
package com.SYRAVIA.stream.Setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.SYRAVIA.stream.BaseActivity;
import com.SYRAVIA.stream.Main.LogicLayer;
import com.SYRAVIA.stream.Main.SpeedFragment;
import com.SYRAVIA.stream.R;

public class FullscreenActivity extends BaseActivity  
{
	public static final String SPEED_TEST_RESULT="speed_test_finish";
	SpeedFragment m_fragmentSpeedTest;
	public int m_Kbps=0;
	public boolean m_isPush=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		// The launching intent must carry an extras bundle; an absent isPush key reads as false.
		m_isPush=getIntent().getExtras().getBoolean("isPush");
		showSpeedTest();
	}
	//转到测速界面
	public void showSpeedTest()
	{
		FragmentManager theManager=getFragmentManager();
		FragmentTransaction theTrans=theManager.beginTransaction();
		m_fragmentSpeedTest=new SpeedFragment();
		m_fragmentSpeedTest.setIsPushSpeedTest(m_isPush, LogicLayer.Instance().GetLivePushUrl());
		theTrans.setCustomAnimations(
			R.animator.fragment_slide_left_enter, 
			R.animator.fragment_slide_right_exit,
			R.animator.fragment_slide_right_enter,
			R.animator.fragment_slide_right_exit);
		theTrans.replace(R.id.frame_main, m_fragmentSpeedTest);
		theTrans.commit();
	}
	public void setSpeedResult(int nAverKbps)
	{
		m_Kbps=nAverKbps;
	}
	public void finishSpeedActivity(int nAverKbps)
	{
		Intent result=new Intent();
		// Callers of startActivityForResult read the rate under SPEED_TEST_RESULT when the result
		// code is RESULT_OK.
		result.putExtra(SPEED_TEST_RESULT, nAverKbps);
		setResult(RESULT_OK,result);
		finish();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
