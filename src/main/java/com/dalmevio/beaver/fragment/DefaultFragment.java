/*
 * Fragment whose whole view is a single ImageView showing the default image, built in code with no
 * layout file.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * Placeholder page shown when there is no image.
 */
public class DefaultFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		// CENTER draws the image at its own size in the middle, without scaling it to the view.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.default_img);
		return imageView;
	}
}
