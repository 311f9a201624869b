/*
 * Receives WeChat's callbacks. handleIntent passes the intent to onReq or onResp, and both close
 * the screen; an intent it cannot handle closes the screen at once. onResp stores the result in
 * the static shareSuccess and shows it in a toast.
 */
package com.lanvetec.august.bracelet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调界面：收到分享结果后记下是否成功并关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * 最近一次分享是否成功，由分享的界面读取并清除
	 */
	public static boolean shareSuccess = false;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent reflects the latest callback, then handles it
		// with the api built in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any error code other than ERR_OK, including a user cancel, counts as failure.
		shareSuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
		if (shareSuccess) {
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
