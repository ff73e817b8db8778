// Stands in for the SwipeListView library (com.fortysevendeg.swipelistview), not served: a ListView
// whose rows the code opens (openAnimate) and closes (closeOpenedItems). Opening slides a row's
// front view left by its width, uncovering the back view below it. The front view is the one
// named by a swipeFrontView attribute, else the one with id "swipelist_frontview", else the row.
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {
	public static final int SWIPE_ACTION_REVEAL = 0;
	private final Set<Integer> mOpened = new HashSet<Integer>();
	private final Set<Integer> mMoving = new HashSet<Integer>();
	private SwipeListViewListener mListener;
	private int mFrontViewId;

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
				mFrontViewId = attrs.getAttributeResourceValue(i, 0);
			}
		}
		if (mFrontViewId == 0) {
			mFrontViewId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
		}
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpened.clear();
		super.setAdapter(adapter);
	}

	public void openAnimate(int position) {
		move(position, true);
	}

	public void closeOpenedItems() {
		for (Integer position : new ArrayList<Integer>(mOpened)) {
			move(position, false);
		}
	}

	private void move(final int position, final boolean open) {
		if (mOpened.contains(position) == open) {
			return;
		}
		if (mListener != null) {
			if (open) {
				mListener.onStartOpen(position, SWIPE_ACTION_REVEAL, false);
			} else {
				mListener.onStartClose(position, false);
			}
		}
		if (open) {
			mOpened.add(position);
		} else {
			mOpened.remove(position);
		}
		View front = frontView(getChildAt(position - getFirstVisiblePosition()));
		if (front == null) {
			moved(position, open);
			return;
		}
		mMoving.add(position);
		front.animate().translationX(open ? -front.getWidth() : 0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				moved(position, open);
			}
		});
	}

	private void moved(int position, boolean open) {
		mMoving.remove(position);
		// A layout during the slide may have put another view in this row.
		View front = frontView(getChildAt(position - getFirstVisiblePosition()));
		if (front != null) {
			front.setTranslationX(open ? -front.getWidth() : 0);
		}
		if (mListener != null) {
			if (open) {
				mListener.onOpened(position, false);
			} else {
				mListener.onClosed(position, false);
			}
		}
	}

	private View frontView(View row) {
		View front = row == null || mFrontViewId == 0 ? null : row.findViewById(mFrontViewId);
		return front != null ? front : row;
	}

	/** Recycled rows take the open or closed place of the position they now show. */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (!mMoving.contains(first + i)) {
				View front = frontView(getChildAt(i));
				front.setTranslationX(mOpened.contains(first + i) ? -front.getWidth() : 0);
			}
		}
	}
}
