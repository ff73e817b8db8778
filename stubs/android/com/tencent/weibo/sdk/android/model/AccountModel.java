// Stands in for the Tencent Weibo SDK's AccountModel (not served).
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	public AccountModel(String accessToken) {
	}
}
