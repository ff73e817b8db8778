// Stands in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi, not served).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements IMediaObject {
	public String webpageUrl;
}
