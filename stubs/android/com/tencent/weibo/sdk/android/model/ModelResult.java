// Stands in for the Tencent Weibo SDK's ModelResult (not served).
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean mSuccess;
	private final boolean mExpires;

	public ModelResult(boolean success, boolean expires) {
		mSuccess = success;
		mExpires = expires;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isExpires() {
		return mExpires;
	}
}
