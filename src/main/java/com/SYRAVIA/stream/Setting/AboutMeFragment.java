/*
 * Shows a static about page and closes it from its back row by popping the back stack entry that
 * MeFragment pushes when it opens this page.
 */
package com.SYRAVIA.stream.Setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SYRAVIA.stream.R;

public class AboutMeFragment extends Fragment {
	public View theView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		theView=inflater.inflate(R.layout.fragment_about_me, container, false);
		theView.findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// POP_BACK_STACK_INCLUSIVE removes the "AboutMe" entry itself as well as any
				// entries above it, so the replaced MeFragment comes back.
				getFragmentManager().popBackStack("AboutMe", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		return theView;
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}
}
