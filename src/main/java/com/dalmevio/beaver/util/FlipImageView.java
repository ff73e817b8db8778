package com.dalmevio.beaver.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that flips between a front drawable and a flipped-to drawable, turning about its
 * vertical axis when animated.
 */
public class FlipImageView extends ImageView {
	private static final long DURATION = 300;
	private Drawable mDrawable;
	private Drawable mFlippedToDrawable;
	private boolean mAnimated;
	private boolean mFlipped;

	public FlipImageView(Context context) {
		super(context);
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the front drawable; the image shown now is left as it is.
	 */
	public void setDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	public void setFlippedToDrawable(Drawable drawable) {
		mFlippedToDrawable = drawable;
	}

	public void setAnimated(boolean animated) {
		mAnimated = animated;
	}

	public boolean isFlipped() {
		return mFlipped;
	}

	/**
	 * Shows the other side.
	 */
	public void toggleFlip() {
		mFlipped = !mFlipped;
		Drawable side = mFlipped ? mFlippedToDrawable : mDrawable;
		if (side != null) {
			setImageDrawable(side);
		}
		if (mAnimated) {
			animate().cancel();
			setRotationY(mFlipped ? -90f : 90f);
			animate().rotationY(0f).setDuration(DURATION).start();
		}
	}
}
