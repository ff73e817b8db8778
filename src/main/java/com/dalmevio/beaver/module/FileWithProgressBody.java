/*
 * A FileBody for multipart uploads that copies the file in 4096-byte chunks and, after each chunk,
 * reports bytes written so far and the content length to an optional HttpApi.HttpProgressListener;
 * ProgressHelper creates one per file part.
 */
package com.dalmevio.beaver.module;

import com.dalmevio.beaver.module.network.HttpApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.Args;

public class FileWithProgressBody extends FileBody {

	private HttpApi.HttpProgressListener mProgressListener;

	public FileWithProgressBody(File file, ContentType contentType, String filename, HttpApi.HttpProgressListener listener) {
		super(file, contentType, filename);
		mProgressListener = listener;
	}

	public FileWithProgressBody(File file, ContentType contentType, HttpApi.HttpProgressListener listener) {
		super(file, contentType);
		mProgressListener = listener;
	}

	public FileWithProgressBody(File file, HttpApi.HttpProgressListener listener) {
		super(file);
		mProgressListener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		Args.notNull(out, "Output stream");
		final InputStream in = getInputStream();
		long consume = 0;
		try {
			final byte[] tmp = new byte[4096];
			int l;
			// Reads to end of stream; e.g. a 10000-byte file reports 4096, 8192, then 10000, the
			// last equal to getContentLength().
			while ((l = in.read(tmp)) != -1) {
				out.write(tmp, 0, l);
				consume += l;
				if (mProgressListener != null) {
					mProgressListener.progress(consume, getContentLength());
				}
			}
			out.flush();
		} finally {
			// The input stream is closed even when a write fails.
			in.close();
		}
	}
}
