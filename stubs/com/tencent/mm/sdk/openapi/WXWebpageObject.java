/* Stand-in for the WeChat open SDK, a share service that cannot be had here: a web page shared by its address. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
