/*
 * Shows the user's DU coin balance and a paged list of coin detail records, both fetched through
 * BraceletApi with the stored auth value. initData sets up the list and title bar, then loadData
 * asks for the balance and the first page of details. Reaching the list's end calls onLoadMore,
 * which advances currentPage and has loadDetails fetch that page, appending its rows to the
 * adapter made by the first load. A reply counts as a success only when its "tag" is 200; any
 * exception while handling a reply is caught and ignored.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.DuCoinDetailedAdpter;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.DuCoinDetailedInfo;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.view.xlistview.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DuCoinDetailedActivity extends BaseActivity implements XListView.XListViewListener {
	@ViewInject(R.id.action_back)
	private ImageView backButton;
	@ViewInject(R.id.action_title)
	private TextView titleView;
	
	@ViewInject(R.id.ducoindetail_coin)
	TextView coinView;
	@ViewInject(R.id.ducoindetailed_lv)
	XListView listView;
	/**
	 * Page numbers start at 1; a failed load-more steps back, so the next request asks for the
	 * same page again.
	 */
	private int currentPage = 1;
	private int pageSize = 5;
	
	DuCoinDetailedAdpter adapter;
	/**
	 * details holds the first page and backs each adapter built here, while moreDetails holds only
	 * the latest extra page handed to adapter.loadMore.
	 */
	List<DuCoinDetailedInfo> details = new ArrayList<DuCoinDetailedInfo>();
	List<DuCoinDetailedInfo> moreDetails = new ArrayList<DuCoinDetailedInfo>();

	
	/**
	 * 加载明细
	 * @param type 0加载首页，1加载更多
	 */
	private void loadDetails(final int type) {
		// Sends currentPage and pageSize as strings, so the caller must set the page first, as
		// onLoadMore does.
		String auth = readString("dubracelet_auth");
		BraceletApi.getCoinDetails(context, auth,currentPage+"",pageSize+"", new ResponseCallback() {
			
			@Override
			public void onResponse(boolean isSuccess, String str) {
				Log.e("DU币明细", str);
				try {
					if (isSuccess) {
						JSONObject datdObject = JSON.parseObject(str);
						switch (datdObject.getIntValue("tag")) {
						case 200:
							// "result" is itself a JSON string, so it is parsed again to reach
							// "rows", which parseArray then turns into DuCoinDetailedInfo objects.
							String rows=JSON.parseObject(datdObject.getString("result")).getString("rows");
							
							if(type==0){
								details.clear();
								details=JSON.parseArray(rows,DuCoinDetailedInfo.class);
							}
							
							if(type==1){
								moreDetails.clear();
								moreDetails=JSON.parseArray(rows,DuCoinDetailedInfo.class);
							}
							
							
							switch (type) {
							case 0:
									adapter=new DuCoinDetailedAdpter(context,details);
									listView.setAdapter(adapter);
								break;
							case 1:
								// Extra rows are appended only if an earlier load built an
								// adapter; without one they are dropped and finishLoading is not
								// reached.
								if(adapter!=null){
									adapter.loadMore(moreDetails);
									finishLoading();
								}
								break;
							}

							break;
						default:
							// A failed reply adds no rows, so real rows already loaded stay as
							// they are, and a failed load-more keeps its page for the next try.
							if(type==1){
								currentPage--;
							}
							adapter=new DuCoinDetailedAdpter(context,details);
							listView.setAdapter(adapter);
							finishLoading();
							break;
						}

					} else if(type==1){
						// When no reply is parsed, a load-more only rolls back the page number,
						// and the list stays unchanged.
						currentPage--;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNoNetwork() {
				
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ducoindetailed;
	}

	private void initTitleBar() {
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("DU币明细");
	}
	
	@Override
	protected void initData() {
		initListView();
		initTitleBar();
		loadData();
	}
	
	private void initListView() {
		// Pull-to-refresh is off and load-more is on, so new rows arrive only through onLoadMore.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(formatRefreshTime());
	}

	private void loadData() {
		String auth = readString("dubracelet_auth");
		BraceletApi.getCoinBalance(context, auth, new ResponseCallback() {
			
			@Override
			public void onResponse(boolean isSuccess, String str) {
				try {
					if (isSuccess) {
						JSONObject jsonObject = JSON.parseObject(str);
						switch (jsonObject.getIntValue("tag")) {
						case 200:
							int result=jsonObject.getIntValue("result");
							coinView.setText(""+result);
							break;
						default:
							break;
						}

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNoNetwork() {
				showToast("无网络");
			}
		});
		// The first detail page is requested outside the balance callback, so the list loads
		// whether or not the balance reply succeeds.
		loadDetails(0);
	}

	@OnClick(R.id.action_back)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request, for example from 1 to 2, so loadDetails sends
		// page 2 with size 5.
		currentPage++;
		loadDetails(1);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			listView.onWindowFocused();
		}
	}
	
	/**
	 * 格式化刷新时间
	 */
	private String formatRefreshTime() {
		// Formats the current moment as month-day and 24-hour hour:minute for the list's
		// refresh-time label.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	
	/**
	 * 完成加载
	 */
	final void finishLoading(){
		// Stops whichever indicator is running, refresh or load-more, and stamps the current time
		// as the new refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(formatRefreshTime());
	}
	
	
}
