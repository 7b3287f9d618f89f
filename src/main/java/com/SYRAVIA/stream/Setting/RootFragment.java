package com.SYRAVIA.stream.Setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SYRAVIA.stream.R;

public class RootFragment extends Fragment 
{
	@SuppressWarnings("unused")
	private static final String TAG = "RootFragment";
	public SettingFragment m_fragSetting;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.root_fragment, container, false);
		// The child manager keeps the inner pages with this fragment's view, so a rebuilt view or
		// a recreated activity finds the ones it had instead of adding another.
		m_fragSetting = (SettingFragment) getChildFragmentManager().findFragmentByTag("Set1");
		if (m_fragSetting == null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			m_fragSetting=new SettingFragment();
			transaction.replace(R.id.root_frame, m_fragSetting,"Set1");
			transaction.commit();
		}
		// Lets SettingActivity reach the inner settings fragment directly, e.g. to pass on speed
		// results.
		if(getActivity() instanceof SettingActivity)
		{
			((SettingActivity)getActivity()).m_fragSetting=m_fragSetting;
		}
		return view;
	}
	/**
	 * m_fragSetting is only set in onCreateView, so calling this before the view exists throws
	 * NullPointerException.
	 */
	public void setSpeedResult(int nAverKbps)
	{
		m_fragSetting.setSpeedResult(nAverKbps);
	}
}
