// Stands in for ActionBar-PullToRefresh's layout (uk.co.senab.actionbarpulltorefresh), not served:
// dragging a pullable view that is scrolled to its top down by a quarter of this layout's height
// shows a progress bar along the top and calls the listener, until setRefreshComplete().
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	private final int mTouchSlop;
	private final ProgressBar mProgress;
	private int[] mPullableIds;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private View mPulled;
	private float mDownY;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Progress shows as this indeterminate bar along the layout's own top edge, not as the
		// library's header placed over the activity's action bar.
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.GONE);
		addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/** ids of the pullable views, or null when every child is pullable. */
	public void setPullable(int[] ids, OnRefreshListener listener) {
		mPullableIds = ids;
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshComplete() {
		mRefreshing = false;
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// The progress bar stays the last child, drawn above the content.
		super.addView(child, child == mProgress || index >= 0 ? index : getChildCount() - 1, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulled = mRefreshing ? null : pullableAt(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulled != null) {
			return ev.getY() - mDownY > mTouchSlop && !mPulled.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mPulled != null;
		case MotionEvent.ACTION_MOVE:
			if (mPulled != null && !mRefreshing && ev.getY() - mDownY > getHeight() / 4f) {
				mRefreshing = true;
				mProgress.setVisibility(View.VISIBLE);
				if (mListener != null) {
					mListener.onRefreshStarted(mPulled);
				}
			}
			return true;
		default:
			mPulled = null;
			return true;
		}
	}

	private View pullableAt(MotionEvent ev) {
		Rect rect = new Rect();
		int count = mPullableIds == null ? getChildCount() : mPullableIds.length;
		for (int i = 0; i < count; i++) {
			View view = mPullableIds == null ? getChildAt(i) : findViewById(mPullableIds[i]);
			if (view != null && view != mProgress && view.isShown() && view.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return view;
			}
		}
		return null;
	}
}
