// Stands in for the Tencent Weibo SDK's web sign-in screen (not served). There is no sign-in
// service behind it, so it closes at once with RESULT_CANCELED.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
