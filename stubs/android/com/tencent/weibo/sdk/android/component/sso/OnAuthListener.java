// Stands in for the Tencent Weibo SDK's OnAuthListener (not served).
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onAuthFail(int result, String error);

	void onAuthPassed(String name, WeiboToken token);

	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();
}
