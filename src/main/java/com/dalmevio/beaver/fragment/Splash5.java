/*
 * A pager page with a static background image and eight views (a heading and seven rows) that
 * animate in each time the page becomes visible. Unlike the other pages, it has no frame loop,
 * keeps only one bitmap and does not override onStop. onCreateView reports page 5 to
 * SplashActivity, decodes the argument image and hides all eight views. Becoming visible animates
 * them in, becoming hidden hides them again, and onDestroyView recycles the bitmap.
 */
package com.dalmevio.beaver.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.SplashActivity;
import com.dalmevio.beaver.util.AnimationUtil;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class Splash5 extends Fragment{

	/**
	 * The only decoded image; it is recycled in onDestroyView and not re-decoded until the next
	 * onCreateView.
	 */
	private Bitmap bitmap;
	/**
	 * Stays false until the views are looked up, so visibility hints that arrive earlier do
	 * nothing.
	 */
	private boolean isInit = false;

	private TextView tv_big_5;
	private LinearLayout ll_small_5_1;
	private LinearLayout ll_small_5_2;
	private LinearLayout ll_small_5_3;
	private LinearLayout ll_small_5_4;
	private LinearLayout ll_small_5_5;
	private LinearLayout ll_small_5_6;
	private LinearLayout ll_small_5_7;

	/**
	 * Stores the background drawable id under "drawable".
	 */
	public static Splash5 newInstance(int resDrawable) {
		Splash5 f = new Splash5();
		Bundle args = new Bundle(2);
		args.putInt("drawable", resDrawable);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((SplashActivity) getSupportActivity()).setPosition(5);
		// This page inflates R.layout.splash_4 and uses its iv_bg, tv_big and ll_small_1 to
		// ll_small_7.
		View rootView = inflater.inflate(R.layout.splash_4);
		ImageView iView = (ImageView) rootView.findViewById(R.id.iv_bg);
		bitmap = decodeResource(getArguments().getInt("drawable"));
		iView.setImageBitmap(bitmap);
		tv_big_5 = (TextView) rootView.findViewById(R.id.tv_big);

		ll_small_5_1 = (LinearLayout) rootView.findViewById(R.id.ll_small_1);
		ll_small_5_2 = (LinearLayout) rootView.findViewById(R.id.ll_small_2);
		ll_small_5_3 = (LinearLayout) rootView.findViewById(R.id.ll_small_3);
		ll_small_5_4 = (LinearLayout) rootView.findViewById(R.id.ll_small_4);
		ll_small_5_5 = (LinearLayout) rootView.findViewById(R.id.ll_small_5);
		ll_small_5_6 = (LinearLayout) rootView.findViewById(R.id.ll_small_6);
		ll_small_5_7 = (LinearLayout) rootView.findViewById(R.id.ll_small_7);

		// All eight views start hidden so the entry animations are what reveal them.
		setGone(View.GONE,tv_big_5, ll_small_5_1, ll_small_5_2, ll_small_5_3,
				ll_small_5_4, ll_small_5_5, ll_small_5_6, ll_small_5_7);

		isInit = true;
		return rootView;
	}
	/**
	 * Applies the given visibility to every view passed, whatever their number.
	 */
	private void setGone(int visiable, View... views) {
		for (View view : views) {
			view.setVisibility(visiable);
		}
	}
	
	private Bitmap decodeResource(int resid) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Half-size decoding keeps memory down: a 1080x1920 source becomes a 540x960 bitmap.
		opt.inSampleSize = 2;
		return BitmapFactory.decodeResource(getResources(), resid, opt);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser & isInit) {
			// The heading gets its own motion values, while all seven rows below share identical
			// arguments, so they animate in together over 800 ms.
			AnimationUtil.animateF(tv_big_5, 800, 0f, 1f, 0f, 0f, -10f, 0f, 1,
					0);
			AnimationUtil.animateF(ll_small_5_1, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
			AnimationUtil.animateF(ll_small_5_2, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
			AnimationUtil.animateF(ll_small_5_3, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
			AnimationUtil.animateF(ll_small_5_4, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
			AnimationUtil.animateF(ll_small_5_5, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
			AnimationUtil.animateF(ll_small_5_6, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
			AnimationUtil.animateF(ll_small_5_7, 800, 0f, 1f, 190f, 0f, 20f,
					0f, 1, 0);
		} else if (!isVisibleToUser & isInit) {
			// Hides the same eight views again so that the next showing replays the animations
			// from the hidden state.
			setGone(View.GONE,tv_big_5, ll_small_5_1, ll_small_5_2, ll_small_5_3,
					ll_small_5_4, ll_small_5_5, ll_small_5_6, ll_small_5_7);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Guards against a null bitmap or one that was already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
