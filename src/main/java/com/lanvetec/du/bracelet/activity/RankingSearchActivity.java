/*
 * Searches the step ranking by user name and shows the matches. initData binds the adapter to the
 * shared rankList and shows the clear icon only while the search field holds non-blank text. The
 * search button checks that the trimmed text is not empty, shows progress and calls searchRank.
 * searchRank posts the name with the stored token and reads the reply's "tag" code. Code 200
 * refills rankList from "result", 401 empties it and 418 shows the server's message. Tapping a row
 * opens PerserRankingActivity with that person's device id and user id.
 */
package com.lanvetec.du.bracelet.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.ranking.PerserRankingActivity;
import com.lanvetec.du.bracelet.adpter.RankAdapter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.RankPersonInfo;
import com.lanvetec.du.bracelet.view.RestrictEmojiEditText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class RankingSearchActivity extends BaseActivity {
	
	@ViewInject(R.id.rank_friends_lv)
	private ListView rankListView;
	
	@ViewInject(R.id.search_et)
	RestrictEmojiEditText searchEdit;
	
	@ViewInject(R.id.search_del)
	ImageView clearButton;
	
	@ViewInject(R.id.search_lin)
	LinearLayout searchLayout;
	
	RankAdapter rankAdapter;
	/**
	 * The adapter and onItemClick both read this one list, which is cleared and refilled in place.
	 * This keeps item positions in line with the entries shown.
	 */
	List<RankPersonInfo> rankList = new ArrayList<RankPersonInfo>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rank_friends;
	}

	@Override
	protected void initData() {
		
		rankAdapter = new RankAdapter(context, rankList);
		rankListView.setAdapter(rankAdapter);
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check uses the field's trimmed text, so input made only of spaces keeps the
				// clear icon hidden.
				if (searchEdit.getText().toString().trim().length() == 0) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**搜索排行*/
	private void searchRank(String name) {
		// The auth token is read from the "dubracelet_auth" preference on each search. The name
		// passed in has already been trimmed by onClick.
		String token = readString("dubracelet_auth");
		BraceletApi.searchRank(context, token, "0", "0592",
				name,
				new ResponseCallback() {

					@Override
					public void onResponse(boolean isSuccess, String content) {
						Log.e("content search--->", content);
						// Progress is dismissed before the success check, so it closes on every
						// reply. When isSuccess is false, the list and the layout stay as they
						// were.
						dismissProgress();
						if (isSuccess) {
							try {
								JSONObject object = JSON.parseObject(content);
								int code = object.getIntValue("tag");
							
								switch (code) {
								case 200:
								        JSONArray jsonArray = object.getJSONArray("result");
								        // The list is cleared first. If a 200 reply has no
								        // "result" array, the list ends up empty, the layout is
								        // hidden and a no-ranking toast appears.
								        rankList.clear();
								        if (jsonArray != null) {
								        	// Each element becomes a RankPersonInfo marked as a
								        	// search result. The layout is shown inside the loop,
								        	// so an empty array leaves its visibility as it was
								        	// and shows no toast.
								        	for(int i = 0;i < jsonArray.size(); i++){
									        	RankPersonInfo rankInfo = new RankPersonInfo();
									        	 rankInfo.setRankName(jsonArray.getJSONObject(i).getString("userName"));
									        	 rankInfo.setRankNumber(jsonArray.getJSONObject(i).getString("rankSort"));
									        	 rankInfo.setRankSteps(jsonArray.getJSONObject(i).getString("sportStep"));
									        	 rankInfo.setRankPic(jsonArray.getJSONObject(i).getString("imgUrl"));
									        	 rankInfo.setUserId(jsonArray.getJSONObject(i).getString("userId"));
									        	 rankInfo.setBizDeviceId(jsonArray.getJSONObject(i).getString("bizDeviceId"));
									        	 rankInfo.setSearch(true);
									    	     
									    	     rankList.add(rankInfo);
									    	     
									    	     searchLayout.setVisibility(View.VISIBLE);
									        	}
									    }else {
									    	searchLayout.setVisibility(View.INVISIBLE);
									    	showToast("该用户暂无排行 (＞﹏＜)!");
									    }
									Log.e("mRanklSIt", rankList.toString());
								    rankAdapter.refreshDate(rankList);
									break;
									
								case 401:
									// Code 401 gets the same no-ranking toast. It also empties the
									// list and the adapter.
									searchLayout.setVisibility(View.INVISIBLE);
									String message = object.getString("message");
                                    showToast("该用户暂无排行 (＞﹏＜)!");
                                    rankList.clear();
                                    rankAdapter.refreshDate(rankList);
									break;

								case 418:
									// Code 418 shows the server's message and leaves the list and
									// the layout as they were.
									String messages = object.getString("message");
									showToast(messages);
									break;
								default:
									searchLayout.setVisibility(View.INVISIBLE);
									break;
								}
							} catch (JSONException e) {
								// A reply that fastjson cannot parse as an object lands here. The
								// layout is hidden and a server-error toast appears.
								searchLayout.setVisibility(View.INVISIBLE);
								showToast("服务器异常！");
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onNetworkError() {
						dismissProgress();
						searchLayout.setVisibility(View.INVISIBLE);
						showToast("网络断开!");
					}
				});
	}
	
	
	@OnClick({R.id.search_btn,R.id.action_back_home, R.id.search_del})
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.action_back_home:
			finish();
			break;
            
		case R.id.search_btn:
			
			if (searchEdit.getText().toString().trim().length() == 0) {
				
				showToast("搜索内容不能为空!");
			} else {
				
				showProgress();
			
				searchRank(searchEdit.getText().toString().trim());
			}
			break;
			
		case R.id.search_del:
			
			searchLayout.setVisibility(View.INVISIBLE);
			
			// Setting empty text fires onTextChanged, which hides the clear icon.
			searchEdit.setText("");
			rankList.clear();
			rankAdapter.refreshDate(rankList);
			
			break;

		default:
			break;
		}
		
	}
	
	@OnItemClick(R.id.rank_friends_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// The position indexes rankList directly, which is valid because the adapter shows this
		// same list.
		RankPersonInfo rankInfo = rankList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("ranking_BizDeviceId", rankInfo.getBizDeviceId());
		bundle.putString("ranking_userid", rankInfo.getUserId());
		openActivity(PerserRankingActivity.class, bundle);
	}
}
