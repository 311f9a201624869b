/*
 * Lists DU coin goods in a paging grid, four items per page. initData first draws the response
 * cached under "goods_market" and then requests page 1 as type 0, which replaces the adapter and
 * refreshes the cache. Reaching the end of the grid fires the load-more listener, which advances
 * pageNumber and requests that page as type 1 so it is appended to the existing adapter. After
 * each load, the grid's has-more flag compares the server's total with the items shown. Tapping a
 * cell opens the goods detail screen with the id of the item read from the adapter's data.
 */
package com.lanvetec.du.bracelet.fragment.ducoin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinGoodsInfoActivity;
import com.lanvetec.du.bracelet.adpter.DuCoinGoodsAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.bean.GoodsInfo2;
import com.lanvetec.du.bracelet.view.gridview.NoScrollGridView;
import com.lanvetec.du.bracelet.view.gridview.PagingGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * DU币商品
 * 
 * 
 */

@SuppressLint("ValidFragment")
public class GoodsFragment extends BaseFragment {
   //一页多少条数据
	private int pageSize = 4;
	// 当前是第几页
	int pageNumber = 1;
	private int unusedPage = 0;// 没用到的

	/**
	 * Holds only the most recently parsed page. After a load-more it no longer matches what the
	 * grid shows, which is why item clicks read from the adapter instead.
	 */
	List<GoodsInfo2> goodsList = new ArrayList<GoodsInfo2>();

	@ViewInject(R.id.goods_gd)//分页最底部有进度条
	NoScrollGridView goodsGridView;
	DuCoinGoodsAdpter goodsAdapter;

	
	/**
	 * type 0 loads the first page and type 1 appends a further page. pageNumber must already point
	 * at the wanted page. This method shows no progress itself, although both of its error paths
	 * dismiss it.
	 */
	private void loadGoods(final int type) {
		String token = readString("dubracelet_auth");
		BraceletApi.getGoodsList(context,
				(pageNumber) + "", pageSize + "", token,
				new ResponseCallback() {

					@Override
					public void onNetworkError() {
						dismissProgress();
						showToast("无网络");
					}

					@Override
					public void onResponse(boolean isSuccess, String result) {
						Log.e("DU币商品界面", result);
						// A reply that arrives after the fragment has been detached is dropped
						// before it can touch views or the context.
						if (!isAdded()) {// 已切到兑换记录，页面已移除
							return;
						}
						if (isSuccess) {
							dismissProgress();
							JSONObject json = JSON.parseObject(result);
							int tag = json.getIntValue("tag");
							switch (tag) {
							case 200:
								JSONObject resultJson = JSON.parseObject(json
										.getString("result"));
								String json2 = resultJson.getString("rows");
								int size = resultJson.getIntValue("total");

								goodsList = JSON.parseArray(json2,
										GoodsInfo2.class);

								switch (type) {
								case 0:
									// Compares the total with this page's count only. For example,
									// with a total of 10 and a page size of 4, 10 > 4, so more
									// items are announced.
									if (size > goodsList.size()) {
										goodsGridView.setHasMoreItems(true);
									} else {
										goodsGridView.setHasMoreItems(false);
									}

									goodsAdapter = new DuCoinGoodsAdpter(
											context, goodsList);
									goodsGridView.setAdapter(goodsAdapter);
									if (!TextUtils.isEmpty(result)) {
										// Only the first-page response is cached. This is what
										// loadCachedGoods replays on the next start.
										saveString("goods_market", result);// 缓存
									}
									break;
								case 1:
									if (goodsAdapter != null) {
										goodsAdapter.loadMore(goodsList);

										goodsGridView
												.setloadMoreProgressBar(false);
										// Measured against everything the adapter now holds. With
										// a total of 10, the adapter holds 8 after page 2, and 8 <
										// 10 keeps paging on. After page 3 it holds 10, so paging
										// stops.
										if (size > goodsAdapter.getmDatas()
												.size()) {
											goodsGridView.setHasMoreItems(true);
										} else {
											goodsGridView.setHasMoreItems(false);
										}
									}

									break;
								}

								break;
							}
						} else {
							dismissProgress();
						}

					}
				});
	}

	/**
	 * Draws the last cached first-page response so the grid has content before the network reply
	 * arrives. Does nothing when nothing is cached. As on the network path, only tag 200 is used.
	 */
	private void loadCachedGoods() {
		String result = readString("goods_market");
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = JSON.parseObject(result);
			int tag = json.getIntValue("tag");
			switch (tag) {
			case 200:
				JSONObject resultJson = JSON.parseObject(json
						.getString("result"));
				String json2 = resultJson.getString("rows");
				int size = resultJson.getIntValue("total");
				goodsList = JSON.parseArray(json2, GoodsInfo2.class);

				if (size > goodsList.size()) {
					goodsGridView.setHasMoreItems(true);
				} else {
					goodsGridView.setHasMoreItems(false);
				}
				goodsAdapter = new DuCoinGoodsAdpter(context, goodsList);
				goodsGridView.setAdapter(goodsAdapter);
				break;
			}
		}
	}
     //实现接口，加载更多
	private void initLoadMoreListener() {
		goodsGridView.setPagingableListener(new PagingGridView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
					// The page number is advanced before the request so that loadGoods asks for
					// the next page. The progress bar shown here is hidden again in the type 1
					// branch.
					pageNumber++;
					goodsGridView.setloadMoreProgressBar(true);
					loadGoods(1);
		
			}
		});
	  
			
	}

	// gridView取消焦点
	private void disableListFocus() {
		goodsGridView.setFocusable(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_goods;
	}

	@Override
	protected void initData() {
		disableListFocus();
		// The cached page is drawn first, and the reply to loadGoods(0) then replaces its adapter.
		loadCachedGoods();
		loadGoods(0);
		
		initLoadMoreListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("destory------------->", "destory------------->");
		// Returns the paging state to page 1 with four items per page.
		pageNumber = 1;
		pageSize = 4;
	}

	@OnItemClick(R.id.goods_gd)
	public void onItemonClick(AdapterView<?> parent, View view, int position,
			long id) {
		// goodsAdapter stays null until a cached or fetched first page has been shown, so taps
		// before then do nothing.
		if (goodsAdapter != null) {
			GoodsInfo2 goodsInfo = goodsAdapter.getmDatas().get(position);

			Bundle bundle = new Bundle();// 用于传递值汇总参数
			bundle.putString("ducoin_goods_id", goodsInfo.getBizGoodId());
			openActivity(DuCoinGoodsInfoActivity.class, bundle);
		}

	}

}
