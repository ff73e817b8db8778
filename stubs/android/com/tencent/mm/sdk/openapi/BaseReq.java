// Stands in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi, not served).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
