// Stands in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi, not served).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		thumbData = Util.bmpToByteArray(thumb, false);
	}
}
