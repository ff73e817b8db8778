/*
 * Second splash page: shows a background image decoded at half size from the drawable passed to
 * newInstance, with two text views that start hidden. Unlike the first page, it does not animate
 * on creation; the texts fade in only when setUserVisibleHint reports the page as visible after
 * onCreateView has run. Leaving the page hides them again, and onDestroyView recycles the bitmap.
 */
package com.dalmevio.beaver.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.AnimationUtil;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

public class Splash2 extends Fragment {

	private TextView tv_big_2;
	private TextView tv_small_2;
	private Bitmap bitmap;
	private boolean isInit = false;
	public static Splash2 newInstance(int drawable) {
		Splash2 splash = new Splash2();
		Bundle bundle = new Bundle(1);
		bundle.putInt("drawable", drawable);
		splash.setArguments(bundle);
		return splash;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootVieww = inflater.inflate(R.layout.splash_1);
		ImageView  iView = (ImageView) rootVieww.findViewById(R.id.iv_bg);
		// Reads the drawable id stored by newInstance.
		bitmap=decodeResource(getArguments().getInt("drawable")) ;
		iView.setImageBitmap(bitmap);
		
		tv_big_2 = (TextView) rootVieww.findViewById(R.id.tv_big);

		tv_small_2 = (TextView) rootVieww.findViewById(R.id.tv_small);
		// The texts stay hidden until the page becomes visible.
		setGone(View.GONE, tv_big_2,tv_small_2);
		isInit = true;
		return rootVieww;
	}
	private Bitmap decodeResource(int drawable)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decodes at half width and half height, so the bitmap takes a quarter of the memory.
		opt.inSampleSize = 2;
		// 获取资源图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable, opt);
		return bitmap;
	}
	private void setGone(int gone, View... views) {
		for (View view : views) {
			view.setVisibility(gone);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isInit is false until onCreateView has run, so early visibility hints skip the views.
		if (isVisibleToUser & isInit) {
			AnimationUtil.animateF(tv_big_2, 800, 0, 1, 0, 0, -10, 0, 1, 0);
			AnimationUtil.animateF(tv_small_2, 800, 0, 1, 0, 0, 20, 0, 1, 0);
		}else if(!isVisibleToUser &isInit ){
			setGone(View.GONE, tv_big_2,tv_small_2);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// The null and isRecycled checks keep a repeated call from recycling the bitmap twice.
		if (bitmap!=null&&!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
