// Stands in for the device's camera (android.hardware.Camera and its preview), which this host
// doesn't have: the camera "sees" the image file that the run names in the Java system property
// beaver.camera.frame, read again for every frame, or an empty grey view when none is named or the
// file can't be read. As the camera's one-shot preview callback does, it hands one NV21 frame per
// request (about ten a second) to the callback on a thread of its own.
package com.google.zxing.client.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class FrameCamera {
	private static final int WIDTH = 640, HEIGHT = 480;
	private volatile boolean released;

	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private FrameCamera() {
	}

	public static FrameCamera open() {
		return new FrameCamera();
	}

	public void setOneShotPreviewCallback(final PreviewCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				if (!released) {
					deliver(callback);
				}
			}
		}, "camera").start();
	}

	public void release() {
		released = true;
	}

	private static void deliver(PreviewCallback callback) {
		BufferedImage image = null;
		String path = System.getProperty("beaver.camera.frame");
		if (path != null) {
			try {
				image = ImageIO.read(new File(path));
			} catch (IOException e) {
				image = null;
			}
		}
		int w = image == null ? WIDTH : image.getWidth();
		int h = image == null ? HEIGHT : image.getHeight();
		byte[] data = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = image == null ? 0x808080 : image.getRGB(x, y);
				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				data[y * w + x] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
			}
		}
		java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
		callback.onPreviewFrame(data, w, h);
	}
}
