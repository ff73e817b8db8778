// Stands in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, not served).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();

	/** Whether the request was handed to WeChat. */
	boolean sendReq(BaseReq req);
}
