/*
 * Hosts MeFragment inside its own layout through the child fragment manager, which gives the menu
 * and the about page a back stack of their own.
 */
package com.SYRAVIA.stream.Setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SYRAVIA.stream.R;

public class RootMeFragment extends Fragment 
{
	@SuppressWarnings("unused")
	private static final String TAG = "RootMeFragment";
	public MeFragment m_fragMe;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.root_me_fragment, container, false);
		// Looking up the tag first keeps a recreated view or activity from adding a second
		// MeFragment.
		m_fragMe = (MeFragment) getChildFragmentManager().findFragmentByTag("ememem");
		if (m_fragMe == null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			m_fragMe=new MeFragment();
			transaction.replace(R.id.root_me_frame, m_fragMe, "ememem");
			transaction.commit();
		}
		return view;
	}
}
