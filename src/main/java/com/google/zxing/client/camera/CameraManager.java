package com.google.zxing.client.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The scanner's camera: opens and closes it, shows its preview, works out the framing rectangle
 * that ViewfinderView draws (on screen and in preview pixels) and hands preview frames, one per
 * request, to the handler that decodes them.
 */
public final class CameraManager {
	private static final int MIN_FRAME = 240;
	private static final int MAX_FRAME = 675;

	private final Context context;
	private FrameCamera camera;
	private ImageView previewDisplay;
	private Point previewSize;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void openDriver(ImageView display) {
		if (camera == null) {
			camera = FrameCamera.open();
		}
		previewDisplay = display;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Asks for one preview frame; it comes to handler as message `message` with arg1 = width, arg2 =
	 * height and obj = the NV21 data.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		if (camera == null) {
			return;
		}
		final ImageView display = previewDisplay;
		camera.setOneShotPreviewCallback(new FrameCamera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, int width, int height) {
				synchronized (CameraManager.this) {
					previewSize = new Point(width, height);
				}
				if (display != null) {
					final Bitmap shown = toBitmap(data, width, height);
					display.post(new Runnable() {
						@Override
						public void run() {
							display.setImageBitmap(shown);
						}
					});
				}
				handler.obtainMessage(message, width, height, data).sendToTarget();
			}
		});
	}

	/**
	 * A square in the middle of the preview, 5/8 of its width (at least 240 and at most 675 pixels).
	 */
	public synchronized Rect getFramingRect() {
		if (camera == null) {
			return null;
		}
		Point view = viewSize();
		int size = Math.min(Math.max(view.x * 5 / 8, MIN_FRAME), MAX_FRAME);
		int left = (view.x - size) / 2;
		int top = (view.y - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	/**
	 * The framing rectangle in preview pixels; null until a frame has come.
	 */
	public synchronized Rect getFramingRectInPreview() {
		Rect frame = getFramingRect();
		if (frame == null || previewSize == null) {
			return null;
		}
		Point view = viewSize();
		return new Rect(frame.left * previewSize.x / view.x, frame.top * previewSize.y / view.y,
				frame.right * previewSize.x / view.x, frame.bottom * previewSize.y / view.y);
	}

	/** The size of the preview on screen: its view once laid out, else the whole screen. */
	private Point viewSize() {
		if (previewDisplay != null && previewDisplay.getWidth() > 0 && previewDisplay.getHeight() > 0) {
			return new Point(previewDisplay.getWidth(), previewDisplay.getHeight());
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The whole frame's luminance: a code anywhere in view is read, not only inside the frame.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private static Bitmap toBitmap(byte[] data, int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int y = data[i] & 0xff;
			pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
