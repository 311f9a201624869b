/*
 * Answers the list adapter's page requests by asking BraceletApi for page pageNo with a fixed size
 * of 10, then hands the parsed rows back through onPageLoaded or reports onPageFailed. The context
 * and token given at construction are reused for every page.
 */
package com.lanvetec.du.bracelet.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.bean.NotifyListBean;
import com.lanvetec.du.bracelet.view.refresh.PageAndRefreshBaseAdapter;
import com.lanvetec.du.bracelet.view.refresh.PageRefreshHandler;

import java.util.List;

/**
 * Pages of the notification list (one row per sender) from the server, for the notification
 * list's adapter.
 */
public class NotifyDataSource implements PageRefreshHandler {

	private static final int PAGE_SIZE = 10;
	private final Context context;
	private final String token;

	public NotifyDataSource(Context context, String token) {
		this.context = context;
		this.token = token;
	}

	@Override
	public void loadPage(final int pageNo, final PageAndRefreshBaseAdapter adapter) {
		BraceletApi.getNotifyList(context, token, pageNo + "", PAGE_SIZE + "", new ResponseCallback() {

			@Override
			public void onResponse(boolean success, String content) {
				try {
					JSONObject json = JSON.parseObject(content);
					// A page counts only when the HTTP answer succeeded and the body's tag is 200;
					// anything else, including a body that fails to parse, ends in onPageFailed.
					if (success && json.getIntValue("tag") == 200) {
						JSONObject result = json.getJSONObject("result");
						List<NotifyListBean> rows = JSON.parseArray(result.getString("rows"), NotifyListBean.class);
						// More pages remain while pageNo times 10 is below total: page 2 of 25
						// gives 20 < 25, so true; page 3 gives 30, so false.
						adapter.onPageLoaded(pageNo, rows, pageNo * PAGE_SIZE < result.getIntValue("total"));
						return;
					}
				} catch (Exception e) {
				}
				adapter.onPageFailed();
			}

			@Override
			public void onError() {
				adapter.onPageFailed();
			}
		});
	}
}
