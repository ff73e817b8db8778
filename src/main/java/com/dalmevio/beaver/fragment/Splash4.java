/*
 * A pager page like its neighbours: it shows a background, swaps between two frames on a timer
 * while visible, and animates in one text view. onCreateView reports page 4 to the hosting
 * SplashActivity, decodes the argument image into slot 0 and hides the text. Becoming visible
 * starts the loop; becoming hidden cancels it, shows the first frame again and hides the text.
 * onStop also cancels the loop, and onDestroyView recycles both frames, which any later display
 * re-decodes.
 */
package com.dalmevio.beaver.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.SplashActivity;
import com.dalmevio.beaver.util.AnimationUtil;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

public class Splash4 extends Fragment{

	/**
	 * Two frames: slot 0 is the base image and slot 1 the alternate, each decoded when first
	 * needed or after being recycled.
	 */
	private Bitmap[] bitmaps;
	/**
	 * Guards setUserVisibleHint, which may be called before the views exist.
	 */
	private boolean isInit = false;
	
	private TextView tv_big_4;
	private View rootView = null;
	private ImageView iView = null;
	Handler handler = new Handler();

	/**
	 * The loop reposts itself on each run. A true flag shows slot 1 and waits 4000 ms, while a
	 * false flag shows slot 0 and waits 2000 ms.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			if (current) {
				handler.postDelayed(updateThread, 4000L);
				current = false;
				if (bitmaps[1] == null || bitmaps[1].isRecycled())
					bitmaps[1] = decodeResource(R.drawable.splash_4_2);
				iView.setImageBitmap(bitmaps[1]);
			} else {
				handler.postDelayed(updateThread, 2000L);
				current = true;
				if (bitmaps[0] == null || bitmaps[0].isRecycled())
					bitmaps[0] = decodeResource(R.drawable.splash_4);
				iView.setImageBitmap(bitmaps[0]);
			}
		}
	};
	/**
	 * Set to true on each view creation, so the first tick displays splash_4_2.
	 */
	private boolean current;

	/**
	 * The id goes into the arguments under "drawable" so that onCreateView can decode it.
	 */
	public static Splash4 newInstance(int resDrawable) {
		Splash4 f = new Splash4();
		Bundle args = new Bundle(2);
		args.putInt("drawable", resDrawable);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmaps = new Bitmap[2];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((SplashActivity) getSupportActivity()).setPosition(4);

		current = true;
		// This page inflates R.layout.splash_3 and reads only its iv_bg and tv_big views.
		rootView = inflater.inflate(R.layout.splash_3);
		iView = (ImageView) rootView.findViewById(R.id.iv_bg);
		bitmaps[0] = decodeResource(getArguments().getInt("drawable"));
		iView.setImageBitmap(bitmaps[0]);

		tv_big_4 = (TextView) rootView.findViewById(R.id.tv_big);
		setGone(View.GONE, tv_big_4);

		isInit = true;
		return rootView;
	}
	private void setGone(int visiable, View... views) {
		for (View view : views) {
			view.setVisibility(visiable);
		}
	}
	
	private Bitmap decodeResource(int resid) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decodes at half width and height, for example a 720x1280 image becomes 360x640.
		opt.inSampleSize = 2;
		return BitmapFactory.decodeResource(getResources(), resid, opt);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser & isInit) {
			// Starts the frame loop immediately and fades the single heading in.
			handler.post(updateThread);
			AnimationUtil.animateF(tv_big_4, 800, 0f, 1f, 0f, 0f, -10f, 0f,1, 0);
		} else if (!isVisibleToUser & isInit) {
			// Cancelling first means no queued tick can swap the frame after the reset below.
			handler.removeCallbacks(updateThread);
			if (bitmaps[0] == null || bitmaps[0].isRecycled())
				bitmaps[0] = decodeResource(R.drawable.splash_4);
			iView.setImageBitmap(bitmaps[0]);
			setGone(View.GONE, tv_big_4);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}


	@Override
	public void onStop() {
		Log.d("stop", "stop");
		handler.removeCallbacks(updateThread);
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Recycles both slots; the null check covers slot 1 when the loop never ran.
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
