/*
 * Builds a FilingFragment for each pager tab, giving each tab its own filter argument string.
 */
package com.dalmevio.beaver.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevio.beaver.fragment.FilingFragment;

public class FilingAdapter extends BaseFragmentAdapter {
    public FilingAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        // Tab 0 and any position other than 1 or 2 use the same argument, so an out-of-range
        // position shows the first tab's content.
        switch (pos) {
            case 0:
                fragment = FilingFragment.getInstance("ge:-1");
                break;
            case 1:
                fragment = FilingFragment.getInstance("ge:2");
                break;
            case 2:
                fragment = FilingFragment.getInstance("ge:3");
                break;
            default:
                fragment = FilingFragment.getInstance("ge:-1");
                break;
        }
        return fragment;
    }
}
