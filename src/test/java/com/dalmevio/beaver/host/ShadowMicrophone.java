package com.dalmevio.beaver.host;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone, which Robolectric's MediaRecorder lacks: what a recording gets is
 * silence, written on stop() to the output file as AMR-NB (the app's format), one 20 ms frame per
 * 20 ms recorded.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		if (getOutputPath() == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			byte[] frame = new byte[32];
			frame[0] = 0x3C; // 12.2 kbit/s frame header, then 31 bytes of silence
			for (long t = started; t < System.currentTimeMillis(); t += 20) {
				out.write(frame);
			}
		} catch (IOException e) {
			throw new IllegalStateException("the recording could not be written", e);
		}
	}
}
