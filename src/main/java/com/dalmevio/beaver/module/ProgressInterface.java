package com.dalmevio.beaver.module;

/**
 * Told how an upload goes: file fileSize of totalFileSize (one-based), byteSize of totalByteSize
 * bytes sent.
 */
public interface ProgressInterface {

	void setProgress(int fileSize, int totalFileSize, long byteSize, long totalByteSize);
}
