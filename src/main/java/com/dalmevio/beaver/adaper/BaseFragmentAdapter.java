/*
 * Pager adapter over a fixed array of page titles. The constructor copies the array, so later
 * changes to the caller's array do not affect titles or count. Subclasses supply the fragments.
 */
package com.dalmevio.beaver.adaper;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BaseFragmentAdapter extends FragmentPagerAdapter {
    protected final String[] CONTENT;
    protected final int mCount;

    public BaseFragmentAdapter(FragmentManager fm,String[] content) {
        super(fm);
        this.mCount = content.length;
        this.CONTENT = new String[mCount];
        System.arraycopy(content, 0, CONTENT, 0, mCount);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Because mCount equals CONTENT.length, positions 0 to getCount() - 1 map to themselves:
        // with 4 titles, position 2 returns CONTENT[2].
        return CONTENT[position % CONTENT.length];
    }
}
