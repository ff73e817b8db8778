package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.beaver.control.BaseControl;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * BaseAsynFragment whose whole content view can be pulled down to refresh; subclasses handle
 * onRefreshStarted and call pullBack when the load ends.
 */
public abstract class BaseAsynPullFragment<T extends BaseControl> extends BaseAsynFragment<T>
		implements OnRefreshListener {
	private PullToRefreshLayout mPullToRefreshLayout;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullToRefreshLayout = new PullToRefreshLayout(view.getContext());
		ActionBarPullToRefresh.from(getSupportActivity()).insertLayoutInto((ViewGroup) view)
				.allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);
	}

	/**
	 * Ends the refresh indicator.
	 */
	protected void pullBack() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshComplete();
		}
	}
}
