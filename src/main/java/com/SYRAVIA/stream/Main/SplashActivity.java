/*
 * Hosts the splash screen. onCreate puts ExistFragment into rela_splash2 right away, and widens
 * the splash container on devices with no phone radio. While LogicLayer's m_isShownSplash flag is
 * still false, it sets the flag, queues a SplashFragment to replace ExistFragment after 1.5 s, and
 * starts DSManager's update check with this activity as the callback. OnCallBack answers a
 * positive update result by showing one of two dialogs 600 ms later. m_isDestroyed makes both
 * delayed runnables skip a destroyed activity. Pressing back twice within two seconds ends the
 * process.
 */
package com.SYRAVIA.stream.Main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.stream.BaseActivity;
import com.SYRAVIA.stream.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.stream.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.DSManager.IDSCallBack;
import com.SYRAVIA.stream.DSManager.IDSManager;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.R;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity implements IDSCallBack {
	/**
	 * This orientation is passed to SplashFragment. It is saved in onSaveInstanceState and read
	 * back to rebuild the fragment after the activity is recreated.
	 */
	public int m_nCurrentSelectedItem = LogicLayer.ORIENTATION_VERTICAL;
	/**
	 * Starting lastBackTime at 0 makes the elapsed time on the first back press far exceed 2000
	 * ms, so that press always shows the toast.
	 */
	private long lastBackTime = 0,currentBackTime = 0;
	// Set at onDestroy: the delayed splash and update dialog then skip this activity.
	private boolean m_isDestroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
		if(isTabletDevice())
			setTabletParam();
		FragmentManager theManager = getFragmentManager();
		FragmentTransaction theTrans = theManager.beginTransaction();
		theTrans.replace(R.id.rela_splash2, new ExistFragment());
		theTrans.commit();
		// The flag lives in the LogicLayer singleton, so the splash delay and update check run
		// only while it is false. A recreated activity skips them, and onRestoreInstanceState
		// shows the SplashFragment instead.
		if(!LogicLayer.Instance().m_isShownSplash){
			Handler theHandler = new Handler();
			theHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(m_isDestroyed)
						return;
					showSplashFrag(LogicLayer.ORIENTATION_VERTICAL);
				}
			},1500);
			// The flag is set now rather than when the runnable fires, so an activity recreated
			// within the 1.5 s does not queue a second splash.
			LogicLayer.Instance().m_isShownSplash = true;

			// The update result comes back to OnCallBack through the IDSCallBack interface.
			DSManager.Instance().Update(this);
		}
	}

	@Override
	protected void onDestroy() {
		m_isDestroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected_item",m_nCurrentSelectedItem);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring shows SplashFragment at once, skipping the 1.5 s delay.
		m_nCurrentSelectedItem = savedInstanceState.getInt("selected_item");
		showSplashFrag(m_nCurrentSelectedItem);
	}

	public void setCurrentItem(int nOrientation) {
		m_nCurrentSelectedItem = nOrientation;
	}

	public void showSplashFrag(int nOrientation) {

		FragmentManager theManager = getFragmentManager();
		FragmentTransaction theTrans = theManager.beginTransaction();
		// The four animators apply, in order, to enter, exit, pop-enter and pop-exit.
		theTrans.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_right_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);

		SplashFragment theFragment = new SplashFragment();
		theFragment.setCurrentSelected(nOrientation);
		theTrans.replace(R.id.rela_splash2, theFragment);
		// This allows the commit even after onSaveInstanceState, for example when the delayed
		// runnable fires while the activity is stopped. The change may then be lost on restore.
		theTrans.commitAllowingStateLoss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			currentBackTime = System.currentTimeMillis();
			// For example, presses at 10000 and 11500 ms differ by 1500, which is at most 2000, so
			// the app exits. Presses at 10000 and 12500 differ by 2500, so the toast shows again
			// and the timer restarts.
			if (currentBackTime - lastBackTime > 2 * 1000) {
				Toast.makeText(this, getResources().getString(R.string.double_click_quit), Toast.LENGTH_SHORT)
						.show();
				lastBackTime = currentBackTime;
			} else {
				System.exit(0);
				finish();
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "");
	}
    @Override
   protected void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
   }

    @Override
   protected void onResume() {
       super.onResume();
       MobclickAgent.onResume(this);
   }

	public void setTabletParam()
	{
		RelativeLayout theRela = (RelativeLayout)findViewById(R.id.rela_splash);
		RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams)theRela.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The width becomes the screen height in pixels. On a 1920x1200 landscape tablet, the
		// container is 1200 wide.
		theRelaParam.width = dm.heightPixels;
		theRela.setLayoutParams(theRelaParam);

	}

	public boolean isTabletDevice() {
		boolean isTabletDevice = false;
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only PHONE_TYPE_NONE counts as a tablet, so any device with a phone radio takes the
		// phone path.
		int type = telephony.getPhoneType();
		if(type == TelephonyManager.PHONE_TYPE_NONE)
		{
			Log.d("","is Tablet!");
			isTabletDevice = true;
		}
		else
			Log.d("","is phone!");
		return isTabletDevice;
	}
	public void ShowUpdateDoubleBtn(){
		final DialogContextDoubleButton sd = new DialogContextDoubleButton(this,DialogContextDoubleButton.WARNING_TYPE);
		// The labels are crossed over. The cancel button shows make_sure and starts DownCK, while
		// the confirm button shows cancle and only dismisses.
		sd.setContentText(getResources().getString(R.string.is_update_new_version)).setCancelText(getResources().getString(R.string.make_sure)).setConfirmText("   "+getResources().getString(R.string.cancle));
		sd.showCancelButton(true);
		sd.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
			@Override
			public void onClick(DialogContextDoubleButton sDialog) {
				sd.dismissWithAnimation();
				DSManager.Instance().DownCK();
			}
		});
		sd.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
			@Override
			public void onClick(DialogContextDoubleButton sDialog) {
				sd.dismissWithAnimation();
			}
		});
		sd.show();
	}
	public void ShowUpdateSingleBtn(){
		final DialogContextSingleButton sd = new DialogContextSingleButton(this);
		sd.show();
		sd.setContentText(getResources().getString(R.string.find_new_version));
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);
		sd.setConfirmText(getResources().getString(R.string.make_sure));
		sd.setTitleVisible(false);
		// This overrides the true set above, so only the back key can cancel the dialog.
		sd.setCanceledOnTouchOutside(false);

		sd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							   @Override
							   public void onCancel(DialogInterface dialog) {
								   // Cancelling with the back key ends the whole process, so the
								   // app cannot go on past this prompt without confirming.
								   System.exit(0);
							   }
						   }
		);
		sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() {
			@Override
			public void onClick(DialogContextSingleButton sweetAlertDialog) {
				DSManager.Instance().DownCK();
				sd.dismissWithAnimation();
			}
		});

	}

	/**
	 * Only E_DS_UPDATE is handled. The dialog appears 600 ms later, unless this activity has been
	 * destroyed by then: miVerType 1 shows the
	 * single-button dialog, 2 shows the two-button dialog, and any other value shows nothing.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType){
			case E_DS_UPDATE:{
				// The cast assumes every E_DS_UPDATE callback carries a DSUpdateResult. The result
				// is final so the delayed runnable can read it.
				final DSUpdateResult theResult = (DSUpdateResult)aoResult;
				if(theResult.mbHasUpdate)
				{
					LogicLayer.Instance().m_splashContext = this;
					Handler theHandler = new Handler();
					theHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(m_isDestroyed)
								return;
							if(theResult.miVerType == 1) {
								ShowUpdateSingleBtn();
							}
                            else if(theResult.miVerType == 2){
								ShowUpdateDoubleBtn();
							}
						}
					},600);
					}
			}
			break;
		}
	}
}
