/*
 * Pager adapter that builds one splash page fragment per position, handing each one the int stored
 * at that index of the array given to the constructor. The page count is the array length, but
 * only positions 0 to 4 map to a fragment class.
 */
package com.dalmevio.beaver.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.dalmevio.beaver.fragment.Splash1;
import com.dalmevio.beaver.fragment.Splash2;
import com.dalmevio.beaver.fragment.Splash3;
import com.dalmevio.beaver.fragment.Splash4;
import com.dalmevio.beaver.fragment.Splash5;

public class SplashAdapter extends FragmentStatePagerAdapter {
	private int[] mContent;
	public SplashAdapter(FragmentManager fm,int[] content) {
		super(fm);
		mContent=content;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("adpater-position", "adpater-position:" + position);
		Fragment f = null;
		switch (position) {
		case 0:
			// The array must have an element at each position the pager asks for, or the index
			// throws ArrayIndexOutOfBoundsException.
			f = Splash1.newInstance(mContent[position]);
			break;
		case 1:
			f = Splash2.newInstance(mContent[position]);
			break;
		case 2:
			f = Splash3.newInstance(mContent[position]);
			break;
		case 3:
			f = Splash4.newInstance(mContent[position]);
			break;
		case 4:
			f = Splash5.newInstance(mContent[position]);
			break;

		// Positions past 4 fall through to here and return null.
		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return mContent.length;
	}

}
