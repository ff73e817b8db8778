/*
 * Adds file parts to a multipart request and merges per-file progress into overall figures for a
 * ProgressInterface: file index, file count, bytes sent across files and total bytes. Totals grow
 * with each builderPart call, so all parts should be added before the upload writes.
 */
package com.dalmevio.beaver.module;

import com.dalmevio.beaver.module.network.HttpApi;

import java.io.File;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ProgressHelper {

	private ProgressInterface mProgressInterface;

	private int currentFileSize = 1;

	private int totalfileSize;

	private long totalFileLength;

	private long currentFileLength;

	public ProgressHelper(ProgressInterface progressInterface) {
		mProgressInterface = progressInterface;
	}

	public void builderPart(MultipartEntityBuilder multipartEntityBuilder, NameValuePair pair) {
		totalfileSize++;
		final File file = new File(pair.getValue());

		totalFileLength += file.length();

		multipartEntityBuilder.addPart(pair.getName(), new FileWithProgressBody(file, new HttpApi
				.HttpProgressListener() {
			@Override
			public void progress(long consume, long file) {
				// When a file completes and is not the last, the index advances and its length
				// joins the done total; e.g. files of 100 and 50 bytes report (2, 2, 100, 150)
				// then (2, 2, 150, 150).
				if (consume == file) {

					if (currentFileSize != totalfileSize) {
						currentFileSize++;
						currentFileLength+=file;
						consume = 0;

					}
				}
				if (mProgressInterface != null) {
					mProgressInterface.setProgress(currentFileSize, totalfileSize, currentFileLength+consume, totalFileLength);
				}
			}

			@Override
			public void finish() {

			}
		}));
	}
}
