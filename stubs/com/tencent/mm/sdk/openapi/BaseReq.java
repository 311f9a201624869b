/* Stand-in for the WeChat open SDK, a share service that cannot be had here: a request sent to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
