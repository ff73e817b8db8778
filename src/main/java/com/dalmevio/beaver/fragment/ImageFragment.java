/*
 * Shows one page of an image viewer. It displays the thumbnail through Universal Image Loader and
 * acts as that loader's listener. After a successful load, or a failure other than NETWORK_DENIED,
 * tapping the page reports its position to the optional OnImageClickListener. On NETWORK_DENIED a
 * download button appears, and tapping it loads the full URL into the same view. A play icon is
 * shown when the full URL is a video according to StringUtils.isVideo. onDestroyView cancels any
 * pending load and recycles the shown bitmap.
 */
package com.dalmevio.beaver.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

public class ImageFragment extends Fragment implements ImageLoadingListener,
		View.OnClickListener {

	/**
	 * Argument keys written by newInstance and read in onCreateView and onClick.
	 */
	private static final String URLKEY = "url";
	private static final String POSITION = "position";
	private static final String ThumbnailKEY = "thumbnail";
	private ProgressBar pBar;
	private ImageView iView;
	private TextView tvDownLoad;
	private View nodateView;
	/**
	 * Read from the arguments and passed back on each page click.
	 */
	private int mPosition;
	/**
	 * Set by the host. While it is null, page clicks do nothing.
	 */
	private OnImageClickListener clickListener;
	private ImageView playIcon;
	private View rootView;

	public void setClickListener(OnImageClickListener clickListener) {
		this.clickListener = clickListener;

	}

	public static interface OnImageClickListener {
		public void onClickListener(int position);
	}

	public static ImageFragment newInstance(String addr, String thumbnail, int position) {
		ImageFragment f = new ImageFragment();
		// The constructor argument is only an initial capacity; the Bundle grows to hold all three
		// entries.
		Bundle args = new Bundle(1);
		args.putString(URLKEY, addr);
		args.putInt(POSITION, position);
		args.putString(ThumbnailKEY, thumbnail);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.scroll_imageview);
		iView = (ImageView) rootView.findViewById(R.id.iv);
		nodateView = rootView.findViewById(R.id.nodate);
		tvDownLoad = (TextView) rootView.findViewById(R.id.download_img);
		pBar = (ProgressBar) rootView.findViewById(R.id.loading);
		playIcon = (ImageView) rootView.findViewById(R.id.play);
		tvDownLoad.setOnClickListener(this);
		// Only the thumbnail is loaded at first, and the full URL is loaded only from the download
		// button. The listener callbacks below switch the views between loading, failed and
		// loaded.
		ImageLoader.getInstance().displayImage(
				this.getArguments().getString(ThumbnailKEY), iView, this);
		mPosition = this.getArguments().getInt(POSITION);
		// The video check uses the full URL, not the thumbnail.
		playIcon.setVisibility(StringUtils.isVideo(getArguments().getString(URLKEY))?View.VISIBLE:View.GONE);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (iView != null) {
			// Cancelled first, so a pending load cannot deliver a bitmap into the view being torn
			// down.
			ImageLoader.getInstance().cancelDisplayTask(iView);
			BitmapDrawable drawable = (BitmapDrawable) iView.getDrawable();
			if (drawable != null && drawable.getBitmap() != null) {
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();

				}
			}
		}
		super.onDestroyView();
		System.out.println("onDestroyView...");
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		// A cancelled load shows the no-data view without making the page clickable.
		nodateView.setVisibility(View.VISIBLE);
		pBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		// The page accepts clicks only from this point on.
		rootView.setOnClickListener(this);
		pBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason reason) {
		// A denied network download offers the download button instead of the no-data view, and
		// leaves the page unclickable.
		if (reason.getType() == FailReason.FailType.NETWORK_DENIED) {
			tvDownLoad.setVisibility(View.VISIBLE);
			nodateView.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
		} else {
			rootView.setOnClickListener(this);
			nodateView.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.download_img:
			// Uses the same view and listener, so the same callbacks finish the loading states for
			// the full image.
			ImageLoader.getInstance().displayImage(
					this.getArguments().getString(URLKEY), iView, this);
			nodateView.setVisibility(View.GONE);
			tvDownLoad.setVisibility(View.GONE);
			pBar.setVisibility(View.VISIBLE);
			break;
		// Reached by clicks on rootView.
		default:
			if (clickListener != null) {
				clickListener.onClickListener(mPosition);
			}
			break;
		}
	}
}
