/*
 * Maps pager positions to the four customer pages, creating a new fragment on each getItem call.
 */
package com.dalmevio.beaver.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevio.beaver.fragment.CustomCollectedPage;
import com.dalmevio.beaver.fragment.CustomFilterFragment;
import com.dalmevio.beaver.fragment.CustomPreLookPage;
import com.dalmevio.beaver.fragment.CustomRecentPage;

public class CustomPageAdapter extends BaseFragmentAdapter {

    public CustomPageAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 to 3 give the recent, pre-look, collected and filter pages. Any other
        // position, such as 4 or -1, also gets a filter page.
        switch (position) {
            case 0:
                fragment = new CustomRecentPage();
                break;
            case 1:
                fragment = new CustomPreLookPage();
                break;
            case 2:
                fragment = new CustomCollectedPage();
                break;
            case 3:
                fragment = new CustomFilterFragment();
                break;
            default:
                fragment = new CustomFilterFragment();
                break;
        }

        return fragment;
    }
}
