package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class SoftInputListenRelativeLayout extends RelativeLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener mListener;

	public SoftInputListenRelativeLayout(Context context) {
		super(context);
	}

	public SoftInputListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftInputListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
