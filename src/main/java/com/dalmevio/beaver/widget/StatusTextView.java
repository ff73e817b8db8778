/*
 * Text view that paints its own status string, centred horizontally, on top of whatever the base
 * TextView draws. The string starts as 排队中 and changes through setText(String), which forces a
 * repaint. The value 上传失败 is drawn in red and any other value in dark gray, at 15 sp.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import org.holoeverywhere.widget.TextView;

public class StatusTextView extends TextView {

	private String text = "排队中";
	private boolean prepared;
	private Paint paint;
	private Rect mBounds = new Rect();

	public StatusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public StatusTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusTextView(Context context) {
		this(context, null);
	}

	/**
	 * This overload accepts only String; a call with any other CharSequence goes to the base
	 * TextView, whose text super.onDraw paints separately.
	 */
	public void setText(String t) {
		this.text = t;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		prepare();
		super.onDraw(canvas);
		paint.setTextSize(sp2px(15));
		paint.setColor(Color.parseColor("#484848"));
		if ("上传失败".equals(text)) {

			paint.setColor(Color.parseColor("#D54040"));

		}
		// The measured width centres the text horizontally: a 300 px view with 60 px of text gives
		// x = 150 - 30 = 120. The baseline sits 2 dp below the vertical middle rather than being
		// centred on the text height.
		paint.getTextBounds(text, 0, text.length(), mBounds);
		float textWidth = mBounds.width();
		float textHeight = mBounds.height();
		canvas.drawText(text, getWidth() / 2 - textWidth / 2,
				getHeight() / 2 + dp2px(2), paint);
	}

	private void prepare() {
		if (prepared) {
			return;
		}
		prepared = true;
		paint.setColor(Color.parseColor("#6BC017"));
		paint.setTextSize(20);
	}

	/**
	 * 把dp转换成px。
	 */
	public float dp2px(float dpVal) {
		// Adds 0.5 but returns a float without truncating it: at density 2, 2 dp gives 4.5.
		return (dpVal * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 把sp转换成px。
	 */
	public float sp2px(float spVal) {
		// Uses scaledDensity so that the user's font-size setting applies: 15 sp at scaledDensity
		// 3 gives 45 px.
		return (spVal * getResources().getDisplayMetrics().scaledDensity);
	}

}
