package com.dalmevio.beaver.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides panels in from and out to the bottom of their parent.
 */
public class AnimUtil {
	private static final long DURATION = 300;

	public static void bottomInAnim(View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slide(1f, 0f));
	}

	/**
	 * Shows the background by fading it in while its content panel slides up.
	 */
	public static void bottomInAnim(View background, View content) {
		background.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(DURATION);
		background.startAnimation(fade);
		if (content != null) {
			content.setVisibility(View.VISIBLE);
			content.startAnimation(slide(1f, 0f));
		}
	}

	/**
	 * The view is GONE at once; the slide still plays while it disappears.
	 */
	public static void bottomOutAnim(View view) {
		view.startAnimation(slide(0f, 1f));
		view.setVisibility(View.GONE);
	}

	private static Animation slide(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
