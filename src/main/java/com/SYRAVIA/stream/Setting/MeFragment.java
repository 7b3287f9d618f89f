/*
 * Shows a menu page with four rows: three open web pages in whatever app handles a view intent,
 * and the fourth slides in AboutMeFragment in place of this page. The about page goes on the back
 * stack under the name "AboutMe", which is the name AboutMeFragment pops to return here.
 */
package com.SYRAVIA.stream.Setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SYRAVIA.stream.R;

public class MeFragment extends Fragment implements View.OnClickListener
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View theView=inflater.inflate(R.layout.fragment_me, container, false);
		TextView theTitle=(TextView)(theView.findViewById(R.id.text_title_me));
		// setFakeBoldText thickens the strokes through the paint, so the title is bold without a
		// bold typeface.
		theTitle.getPaint().setFakeBoldText(true);//加粗

		theView.findViewById(R.id.rela_temp_1).setOnClickListener(this);
		theView.findViewById(R.id.rela_temp_2).setOnClickListener(this);
		theView.findViewById(R.id.rela_temp_3).setOnClickListener(this);
		theView.findViewById(R.id.rela_temp_4).setOnClickListener(this);
		return theView;
	}
	
	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
		//吧友群
		case R.id.rela_temp_1:
		{
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");    
			Uri url=Uri.parse("http://tieba.baidu.com/f?kw=此刻主播助手&fr=wwwt");    
			intent.setData(url);    
			startActivity(intent); 
			break;
		}
			//官网
		case R.id.rela_temp_2:
		{
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");    
			Uri url=Uri.parse("http://www.vendor-site.example");    
			intent.setData(url);    
			startActivity(intent); 
				break;
		}
		//常见问题
			case R.id.rela_temp_3:
		{
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");    
			Uri url=Uri.parse("http://tieba.baidu.com/p/4524770954");    
			intent.setData(url);    
			startActivity(intent); 
			break;
		}
			//关于作者
			case R.id.rela_temp_4:
		{
			// This fragment is added by RootMeFragment's child manager, so getFragmentManager
			// returns that manager and the swap stays inside RootMeFragment's root_me_frame.
			FragmentTransaction theTrans=getFragmentManager().beginTransaction();
			AboutMeFragment theFrag=new AboutMeFragment();
			theTrans.setCustomAnimations(
		              R.animator.fragment_slide_left_enter, 
		              R.animator.fragment_slide_right_exit,
		              R.animator.fragment_slide_right_enter,
		              R.animator.fragment_slide_right_exit);
			theTrans.replace(R.id.root_me_frame, theFrag);
			// Recording the step lets the back key or the about page's back row bring this menu
			// back.
			theTrans.addToBackStack("AboutMe");
			theTrans.commit();
			break;
		}
		}
	}
}
