/*
 * A pager page that shows a background image and, while visible, keeps swapping it between two
 * frames on a timer and animates two text views in. newInstance stores the first image's id in the
 * arguments, and onCreateView decodes it into slot 0 and hides the texts. setUserVisibleHint
 * starts the loop when shown and resets it when hidden. onStop cancels the loop, and onDestroyView
 * recycles both bitmaps, so every path that displays a frame first re-decodes a recycled or empty
 * slot.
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
import com.dalmevio.beaver.util.AnimationUtil;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

public class Splash3 extends Fragment {

	/**
	 * Slot 0 is the first frame and slot 1 the second; slots are filled lazily and can be recycled
	 * by onDestroyView while the array itself lives on.
	 */
	private Bitmap[] bitmaps;

	/**
	 * Both branches of setUserVisibleHint require this, because the hint can arrive before
	 * onCreateView, when the views are still null.
	 */
	private boolean isInit = false;

	private TextView tv_big_3;
	private TextView tv_small_3;

	private View rootView = null;
	private ImageView iView = null;

	Handler handler = new Handler();
	/**
	 * Each run reschedules itself, so the loop keeps going until removeCallbacks. With current
	 * true it shows slot 1 for 4000 ms, and with false it shows slot 0 for 2000 ms, so one full
	 * cycle takes 6 seconds.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			if (current) {
				handler.postDelayed(updateThread, 4000L);
				current = false;
				// Refills from a fixed drawable when the slot is empty or was recycled by
				// onDestroyView.
				if (bitmaps[1] == null || bitmaps[1].isRecycled())
					bitmaps[1] = decodeResource(R.drawable.splash_3_2);
				iView.setImageBitmap(bitmaps[1]);
			} else {
				handler.postDelayed(updateThread, 2000L);
				current = true;
				if (bitmaps[0] == null || bitmaps[0].isRecycled())
					bitmaps[0] = decodeResource(R.drawable.splash_3_1);
				iView.setImageBitmap(bitmaps[0]);
			}
		}
	};

	/**
	 * Chooses the next tick's branch; onCreateView sets it to true, so the first tick after
	 * creation shows the second frame.
	 */
	private boolean current;

	/**
	 * The id is stored under "drawable" and read back in onCreateView; later refills of slot 0 use
	 * splash_3_1 instead.
	 */
	public static Splash3 newInstance(int resDrawable) {
		Splash3 f = new Splash3();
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
		current = true;
		rootView = inflater.inflate(R.layout.splash_2);
		iView = (ImageView) rootView.findViewById(R.id.iv_bg);
		bitmaps[0] = decodeResource(getArguments().getInt("drawable"));
		iView.setImageBitmap(bitmaps[0]);

		tv_big_3 = (TextView) rootView.findViewById(R.id.tv_big);
		tv_small_3 = (TextView) rootView.findViewById(R.id.tv_small);

		// The text stays hidden until the page becomes visible.
		setGone(View.GONE, tv_big_3, tv_small_3);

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
		// A sample size of 2 halves both dimensions, so for example a 1080x1920 source decodes to
		// 540x960, a quarter of the pixels.
		opt.inSampleSize = 2;
		return BitmapFactory.decodeResource(getResources(), resid, opt);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser & isInit) {
			// post runs the first tick at once, not after a delay.
			handler.post(updateThread);
			AnimationUtil.animateF(tv_big_3, 800, 0f, 1f, -90f, 0f, -10f, 0f,
					1, 0);
			AnimationUtil.animateF(tv_small_3, 800, 0f, 1f, 190f, 0f, 20f, 0f,
					1, 0);
		} else if (!isVisibleToUser & isInit) {
			// On hide the page returns to the first frame with its text hidden, and pending ticks
			// are dropped; current is left as it was.
			if (bitmaps[0] == null || bitmaps[0].isRecycled())
				bitmaps[0] = decodeResource(R.drawable.splash_3_1);
			iView.setImageBitmap(bitmaps[0]);
			setGone(View.GONE, tv_big_3, tv_small_3);
			handler.removeCallbacks(updateThread);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onStop() {
		Log.d("stop", "stop");
		// Cancels the self-posting loop so that no tick touches the views after the fragment
		// stops.
		handler.removeCallbacks(updateThread);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the pixel memory of both frames.
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
