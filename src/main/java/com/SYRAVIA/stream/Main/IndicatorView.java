/*
 * A RelativeLayout used as a loading and status overlay. After it is inflated, InitView must run
 * first: it finds the buffer circle, its two images and the top text, and builds two endless
 * rotations. startAnimation spins both images and stopAnimation clears them. The four state
 * methods (setNetError, setDataNull, setDataNull_, setDataNotNull) each stop the spin, set the
 * overlay's visibility and clickability, and swap the message strings. SetBack sets or clears the
 * background image.
 */
package com.SYRAVIA.stream.Main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.stream.R;

public class IndicatorView extends RelativeLayout {
	/**
	 * Both durations are in milliseconds for one 720° cycle, with linear speed. The outer image
	 * turns at 72°/s (720 over 10000 ms) and the inner one at 720°/s (720 over 1000 ms).
	 */
	static final int ROTATION_ANIMATION_DURATION = 10000;
	static final int ROTATION_ANIMATION_DURATION1 = 1000;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	/**
	 * Both stay null until InitView runs. startAnimation and stopAnimation also dereference
	 * m_imageTop and m_imageTop1, so InitView must come first.
	 */
	private Animation mRotateAnimation = null;
	private Animation mRotateAnimation1 = null;
	public ImageView m_imageTop;
	public ImageView m_imageTop1;
	public TextView m_textTop;
	/**
	 * InitView does not assign this public field, but setNetError, setDataNull, setDataNull_ and
	 * setDataNotNull all dereference it. It must therefore be set before any of them runs.
	 */
	public TextView m_textBottom;
	/**
	 * Kept so the state methods can look up string resources.
	 */
	public Context m_contContext;

	public IndicatorView(Context context) {
		super(context);
		m_contContext = context;
	}
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_contContext = context;

	}
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_contContext = context;
	}
	public RelativeLayout m_relaBufferCircle;
	/**
	 * rela_buffer_circle must be a descendant, or m_relaBufferCircle is null and the following lookups throw.
	 */
	public void InitView(){
		m_relaBufferCircle = (RelativeLayout)findViewById(R.id.rela_buffer_circle);
		// The two image lookups are limited to the buffer circle's subtree, while m_textTop below
		// is searched from this whole view.
		m_imageTop = (ImageView)m_relaBufferCircle.findViewById(R.id.video_prepare_top) ;
		m_imageTop1 = (ImageView)m_relaBufferCircle.findViewById(R.id.video_prepare_top1);
		// Pivots of 0.5 relative to self rotate the image about its centre. Because 720° is the
		// same orientation as 0°, RESTART loops with no visible jump.
		mRotateAnimation = new RotateAnimation(0.0f, 720.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);

		mRotateAnimation1 = new RotateAnimation(0.0f, 720.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation1.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation1.setDuration(ROTATION_ANIMATION_DURATION1);
		mRotateAnimation1.setRepeatCount(Animation.INFINITE);
		mRotateAnimation1.setRepeatMode(Animation.RESTART);
		m_textTop = (TextView)findViewById(R.id.video_prepare_text);
		// Setting a listener makes the circle clickable, so taps on it are consumed here instead
		// of reaching the views behind it.
		m_relaBufferCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("", "");

			}
		});
	}
	public void startAnimation() {
		m_imageTop.startAnimation(mRotateAnimation);
		m_imageTop1.startAnimation(mRotateAnimation1);
		// An Animation holds a single listener, so each call to startAnimation replaces the one
		// set by the previous call.
		mRotateAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				IndicatorView.this.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * clearAnimation drops the rotation transform, so both images snap back to their unrotated
	 * position.
	 */
	public void stopAnimation() {
		m_imageTop.clearAnimation();
		m_imageTop1.clearAnimation();
	}
	public ImageView GetBack(){
		return (ImageView)findViewById(R.id.video_prepare_back11);
	}
	/**
	 * A non-null drawable replaces only the image. Null clears both the background and the image,
	 * then sets a colour whose alpha is zero, leaving the view transparent.
	 */
	public void SetBack(BitmapDrawable theDraw){
		if(theDraw != null) {
			((ImageView)findViewById(R.id.video_prepare_back11)).setImageDrawable(theDraw);
		}
		else {
			((ImageView)findViewById(R.id.video_prepare_back11)).setBackgroundDrawable(null);
			((ImageView)findViewById(R.id.video_prepare_back11)).setImageDrawable(null);
			findViewById(R.id.video_prepare_back11).setBackgroundColor(0x00FFD701);
		}
	}
	public void setNetError(){
		stopAnimation();
		setVisibility(View.VISIBLE);
		setClickable(true);
		m_textTop.setText(m_contContext.getResources().getString(R.string.net_error_main_list));
		m_textBottom.setVisibility(View.VISIBLE);
		m_textBottom.setText(m_contContext.getResources().getString(R.string.net_error_main_list1));
	}
	public void setDataNull(){
		stopAnimation();
		setVisibility(View.VISIBLE);
		setClickable(true);
		m_textTop.setText(m_contContext.getResources().getString(R.string.no_video_data2));
		m_textBottom.setVisibility(View.GONE);
	}
	public void setDataNull_(){
		stopAnimation();
		setVisibility(View.VISIBLE);
		setClickable(true);
		m_textTop.setText(m_contContext.getResources().getString(R.string.no_search_data));
		m_textBottom.setVisibility(View.VISIBLE);
		m_textBottom.setText(m_contContext.getResources().getString(R.string.change_search_key));
	}
	/**
	 * Hides the overlay and resets the top text to the connecting message, so it reads correctly
	 * the next time the overlay is shown.
	 */
	public void setDataNotNull(){
		stopAnimation();
		setVisibility(View.GONE);
		m_textTop.setText(m_contContext.getResources().getString(R.string.connecting_net));
		m_textBottom.setVisibility(View.GONE);
		setClickable(true);
	}
}
