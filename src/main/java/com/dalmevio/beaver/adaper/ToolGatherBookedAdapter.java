/*
 * Two-tab pager that gets each tab from GatherPublishBookedFragment.getInstance, passing 1 as the
 * second argument. Tab 0 shows "sale" and tab 1 shows "rent", and the tab titles are handed to
 * BaseFragmentAdapter.
 */
package com.dalmevio.beaver.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevio.beaver.fragment.GatherPublishBookedFragment;

/**
 * 已预约 适配器
 */
public class ToolGatherBookedAdapter extends BaseFragmentAdapter {

    public ToolGatherBookedAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
    }

    @Override
    public Fragment getItem(int position) {
        GatherPublishBookedFragment f;
        switch (position) {
            case 0:
                f = GatherPublishBookedFragment.getInstance("sale", 1);
                break;
            case 1:
                f = GatherPublishBookedFragment.getInstance("rent", 1);
                break;
            // Any other position also gets the "sale" fragment.
            default:
                f = GatherPublishBookedFragment.getInstance("sale", 1);
                break;
        }
        return f;
    }
}
