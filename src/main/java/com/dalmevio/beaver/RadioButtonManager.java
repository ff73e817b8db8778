/*
 * Pairs radio buttons with content panels and shows at most one panel at a time over a background
 * view. Clicking a button's parent row toggles its panel and hides any other; touching the
 * background closes the open panel. mCurrentShowButton is the only state and is null while no
 * panel is open.
 */
package com.dalmevio.beaver;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.dalmevio.beaver.util.AnimationUtil;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.RadioButton;

public class RadioButtonManager implements View.OnClickListener, View.OnTouchListener {
	private Map<RadioButton, View> map;
	private RadioButton mCurrentShowButton;
	private View bgView;

	public RadioButtonManager(final View view) {
		this.map = new HashMap<RadioButton, View>();
		this.bgView = view;
		view.setOnTouchListener(this);
	}

	/**
	 * The button must be a RadioButton that is the first child of a LinearLayout, because onClick
	 * is wired to the parent and reads child 0 back.
	 */
	public void addItem(final View button, final View content) {
		LinearLayout parent = (LinearLayout) button.getParent();
		parent.setOnClickListener(this);
		map.put((RadioButton) button, content);
	}

	public boolean isShow() {
		return mCurrentShowButton != null;
	}

	public void hideFilter() {
		if (mCurrentShowButton != null) {
			mCurrentShowButton.setChecked(false);
			map.get(mCurrentShowButton).setVisibility(View.GONE);
			bgView.setVisibility(View.GONE);
			mCurrentShowButton = null;
		}
	}

	@Override
	public void onClick(View view) {
		LinearLayout parent = (LinearLayout) view;
		RadioButton rButton = (RadioButton) parent.getChildAt(0);
		if (rButton.equals(mCurrentShowButton)) {
			// 点击的是当前显示的对象
			rButton.setChecked(false);
			// Slides the panel up by its own height over 200 ms, although visibility becomes GONE
			// at once.
			AnimationUtil.AnimateGone(map.get(rButton), 200, 0f, 0f, 0f, -1f, Animation.RELATIVE_TO_SELF);
			map.get(rButton).setVisibility(View.GONE);
			bgView.setVisibility(View.GONE);
			mCurrentShowButton = null;
		} else {
			// 点击的是不显示的对象
			if (mCurrentShowButton != null) {
				// 原来有已经打开的对象，那么先对它进行隐藏操作
				map.get(mCurrentShowButton).setVisibility(View.GONE);
				mCurrentShowButton.setChecked(false);
			}
			rButton.setChecked(true);
			mCurrentShowButton = rButton;
			// Slides the panel in from one full height above its place to its normal place over
			// 200 ms.
			AnimationUtil.AnimateVisiable(map.get(mCurrentShowButton), 200, 0f, 0f, -1f, 0.0f, Animation.RELATIVE_TO_SELF);
			map.get(mCurrentShowButton).setVisibility(View.VISIBLE);
			bgView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mCurrentShowButton != null) {
			mCurrentShowButton.setChecked(false);
			AnimationUtil.AnimateGone(map.get(mCurrentShowButton), 200, 0f, 0f, 0f, -1f, Animation.RELATIVE_TO_SELF);
			map.get(mCurrentShowButton).setVisibility(View.GONE);
			mCurrentShowButton = null;
			// v is the background view, since this listener is only attached to it.
			v.setVisibility(View.GONE);
		}
		// Always consumes the touch, even when no panel is open.
		return true;
	}
}
