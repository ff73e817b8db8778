package com.dalmevio.beaver.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF read from a stream; an image that is not animated is shown as a plain
 * bitmap. The stream is read fully and closed.
 */
public class GifImageView extends ImageView {
	private Movie mMovie;
	private long mStart;

	public GifImageView(Context context, InputStream inputStream) {
		super(context);
		byte[] data = readAll(inputStream);
		Movie movie = Movie.decodeByteArray(data, 0, data.length);
		if (movie != null && movie.duration() > 0) {
			mMovie = movie;
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		} else {
			setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}

	private static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return out.toByteArray();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		mMovie.setTime((int) ((now - mStart) % mMovie.duration()));
		mMovie.draw(canvas, getPaddingLeft(), getPaddingTop());
		postInvalidateOnAnimation();
	}
}
