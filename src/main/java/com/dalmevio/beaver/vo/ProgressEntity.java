package com.dalmevio.beaver.vo;

import java.io.Serializable;

/**
 * Last progress of an upload: file index and count, bytes sent and bytes in total.
 */
public class ProgressEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mFileSize;
	private int mTotalFileSize;
	private long mByteSize;
	private long mTotalByteSize;

	public void setProgress(int fileSize, int totalFileSize, long byteSize, long totalByteSize) {
		mFileSize = fileSize;
		mTotalFileSize = totalFileSize;
		mByteSize = byteSize;
		mTotalByteSize = totalByteSize;
	}

	public int getmFileSize() {
		return mFileSize;
	}

	public int getmTotalFileSize() {
		return mTotalFileSize;
	}

	public long getmByteSize() {
		return mByteSize;
	}

	public long getmTotalByteSize() {
		return mTotalByteSize;
	}
}
