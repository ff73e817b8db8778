// Stands in for the Tencent Weibo SDK's WeiboAPI (not served). There is no Tencent Weibo service
// behind it: a post is never sent and the callback gets a failed result, on the main thread.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, final HttpCallback callback, Class<?> resultClass, int resultType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(new ModelResult(false, false));
			}
		});
	}
}
