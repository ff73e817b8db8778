// Stands in for the WeChat SDK's IMediaObject (com.tencent.mm.sdk.openapi, not served).
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
