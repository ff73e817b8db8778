/*
 * Two-tab pager that builds a GatherPublishedFragment for "sale" at position 0 and for "rent" at
 * position 1, passing the tab titles to BaseFragmentAdapter.
 */
package com.dalmevio.beaver.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevio.beaver.fragment.GatherPublishedFragment;

public class ToolGatherPublishedAdapter extends BaseFragmentAdapter {


    public ToolGatherPublishedAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
    }

    @Override
    public Fragment getItem(int position) {
        GatherPublishedFragment f;
        switch (position) {
            case 0:
                f = GatherPublishedFragment.getInstance("sale");
                break;
            case 1:
                f = GatherPublishedFragment.getInstance("rent");
                break;
            // Any position past 1 also gets the "sale" fragment.
            default:
                f = GatherPublishedFragment.getInstance("sale");
                break;
        }
        return f;
    }
}
