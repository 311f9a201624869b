/*
 * Shows the user's DU coin exchange history in a list. initData subscribes to EventBus and fetches
 * the records, and any ExchangeRecordEvbusInfo event whose isLoad() is true fetches them again.
 * Each successful fetch replaces recordList and builds a new adapter over it, so the rows and the
 * click positions refer to the same data. An empty result shows a tip text and sets the list
 * container to 210dp. Tapping a row stores the good's type under "goodType" and opens the detail
 * screen with the exchange id. The subscription made in initData is removed in onDestroy.
 */
package com.lanvetec.du.bracelet.fragment.ducoin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinRecordDetailActivity;
import com.lanvetec.du.bracelet.adpter.ExchangeRecordAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.bean.DuCoinGoodsRecordInfo;
import com.lanvetec.du.bracelet.bean.ExchangeRecordEvbusInfo;
import com.lanvetec.du.bracelet.utils.ActivityHelper;
import com.lanvetec.du.bracelet.view.MyListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class ExchangeRecordFragment extends BaseFragment {

	/**
	 * Replaced on each successful load. onItemOnClick indexes into it, so it must stay the same
	 * list that the current adapter was built over.
	 */
	List<DuCoinGoodsRecordInfo> recordList = new ArrayList<DuCoinGoodsRecordInfo>();
	@ViewInject(R.id.exchange_record_lv)
	MyListView recordListView;
	@ViewInject(R.id.ducoin_record_vs)
	TextView emptyTipView;
	
	@ViewInject(R.id.lin)
	RelativeLayout listContainer;

	
	/**
	 * The progress indicator is shown before the request, and both callback paths dismiss it. The
	 * request is authorised with the token saved under "dubracelet_auth".
	 */
	private void loadRecords(){
		showProgress();
		String token = readString("dubracelet_auth");
		BraceletApi.getExchangeRecords(context, token, new ResponseCallback() {
			
			@Override
			public void onNetworkError() {
				dismissProgress();
				showToast("无网络");
			}
			
			@Override
			public void onResponse(boolean isSuccess, String result) {
				dismissProgress();
				// Any parse failure is swallowed and leaves the previous list and views as they
				// were. Examples are a body that is not JSON or one that lacks "result" or "rows".
				try{
					if(isSuccess){
						JSONObject json = JSON.parseObject(result);
						int tag = json.getIntValue("tag");
						// Only tag 200 updates the screen. Any other tag is ignored.
						switch (tag) {
						case 200:
							JSONObject resultJson = JSON.parseObject(json.getString("result"));
							resultJson.getIntValue("total");
							String json3 = resultJson.getString("rows");
							recordList = JSON.parseArray(json3, DuCoinGoodsRecordInfo.class);
							ExchangeRecordAdpter adpter = new ExchangeRecordAdpter(context, recordList);
							recordListView.setAdapter(adpter);
							
							if(recordList.size() == 0){//没有兑换记录
								emptyTipView.setVisibility(View.VISIBLE);
								emptyTipView.setText("暂无兑换记录");
								
								RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams(); //取控件listContainer当前的布局参数
								linearParams.height = ActivityHelper.getInstance().dpToPx(context, 210);// 控件的高强制设成210
								listContainer.setLayoutParams(linearParams); //使设置好的布局参数应用到控件listContainer
								
							}else{
								emptyTipView.setVisibility(View.GONE);
								emptyTipView.setText("");
							}
							break;

						default:
							break;
						}
					
					}
					}catch(Exception e){
				}
				
			}
		});
	
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_exchangerecord;
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);//注册

		loadRecords();
		recordListView.setFocusable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this when an ExchangeRecordEvbusInfo is posted. The records are reloaded only
	 * when isLoad() is true, and the list's focus is cleared again after the reload starts.
	 */
	public void onEvent(ExchangeRecordEvbusInfo evbusInfo) {
   if(evbusInfo.isLoad()){
	   loadRecords();
		recordListView.setFocusable(false);
   }
		
	}
	@OnItemClick(R.id.exchange_record_lv)
	public void onItemOnClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position comes from the adapter, which was built over the same recordList instance,
		// so the index lines up.
		DuCoinGoodsRecordInfo recordInfo = recordList.get(position);
		 saveInt("goodType", recordInfo.getBizGood().getGoodType());
		
		Bundle bundle=new Bundle();//用于传递值汇总参数
		bundle.putString("ducoin_bizexchangeid", recordInfo.getBizExchangeId());
		openActivity(DuCoinRecordDetailActivity.class, bundle);
	}
	
	
	
}
