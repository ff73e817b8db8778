/*
 * First splash page: shows a background image decoded from the drawable passed to newInstance,
 * hides two text views, and fades them in with an animation. setUserVisibleHint replays the
 * animation when the page becomes visible and hides the texts when it leaves, using isInit so that
 * nothing runs before onCreateView has created the views. onDestroyView recycles the decoded
 * bitmap.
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
import org.holoeverywhere.widget.TextView;

public class Splash1 extends Fragment {

	private ImageView iView;
	private TextView tv_big_1;
	private TextView tv_small_1;
	private Bitmap bitmap;
	private boolean isInit = false;
	/**
	 * The drawable id travels in the arguments bundle, so it is still available when the fragment
	 * is recreated.
	 */
	public static Splash1 newInstance(int drawable) {
		Splash1 splash = new Splash1();
		Bundle bundle = new Bundle(1);
		bundle.putInt("drawable", drawable);
		splash.setArguments(bundle);
		return splash;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		((SplashActivity) getSupportActivity()).setPosition(1);
		System.out.println("onCreateView");
		View rootVieww = inflater.inflate(R.layout.splash_0);
		iView = (ImageView) rootVieww.findViewById(R.id.iv_bg);
		
		
		bitmap=decodeResource(getArguments().getInt("drawable")) ;
		iView
				.setImageBitmap(bitmap);
		tv_big_1 = (TextView) rootVieww.findViewById(R.id.tv_big);

		tv_small_1 = (TextView) rootVieww.findViewById(R.id.tv_small);
		// Hidden first so the animation starts from an invisible state.
		setGone(View.GONE, tv_big_1,tv_small_1);
		AnimationUtil.animateF(tv_big_1, 800, 0, 1, 0, 0, -10, 0, 1, 0);
		AnimationUtil.animateF(tv_small_1, 800, 0, 1, 0, 0, 20, 0, 1, 0);
		// From here on setUserVisibleHint may touch the text views.
		isInit = true;
		return rootVieww;
	}

	private void setGone(int gone, View... views) {
		for (View view : views) {
			view.setVisibility(gone);
		}
	}
	private Bitmap decodeResource(int drawable)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Halves each dimension, for example 1080x1920 becomes 540x960, which cuts memory use to a
		// quarter.
		opt.inSampleSize = 2;
		// 获取资源图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable, opt);
		return bitmap;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Visibility hints can arrive before onCreateView; isInit keeps them from touching null
		// views.
		if (isVisibleToUser && isInit) {
			AnimationUtil.animateF(tv_big_1, 800, 0, 1, 0, 0, -10, 0, 1, 0);
			AnimationUtil.animateF(tv_small_1, 800, 0, 1, 0, 0, 20, 0, 1, 0);
		}else if(!isVisibleToUser && isInit){
			
			setGone(View.GONE, tv_big_1,tv_small_1);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onDestroyView() {

		super.onDestroyView();
		if(iView!=null){
			// Recycles only once, so a second onDestroyView does not recycle the bitmap again.
			if(bitmap!=null&&!bitmap.isRecycled())
				bitmap.recycle();
			iView.destroyDrawingCache();
		}
		
	}
}
