/*
 * onDraw turns the drawable into a bitmap, scales it to cover the area inside the padding, centres
 * it, and paints a circle filled through a clamped shader. With no bitmap or no room, ImageView's
 * own drawing is used.
 */
package com.dalmevio.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image centre-cropped into a circle.
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover both sides and crops the rest: a 200x100 bitmap
		// in a 100x100 area gives max(0.5, 1) = 1, so half of its width is cut.
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Centres the scaled bitmap in the padded area; in that example x moves by (100 - 200) / 2
		// = -50.
		mMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		// A radius of half the shorter side gives the largest circle that fits.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, mPaint);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds are saved and restored so that drawing into the temporary bitmap leaves the
		// drawable's layout unchanged.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
