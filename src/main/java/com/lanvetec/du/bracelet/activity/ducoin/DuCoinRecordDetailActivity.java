/*
 * Shows one DU-coin exchange record. initData reads the exchange id from the intent extras and the
 * stored goodType, then loadDetail requests the record through BraceletApi. On tag 200 the result
 * is parsed into DuCoinExchangeRecordDetailInfo and fillDetail writes it into the views. goodType
 * picks whether the copy row or the delivery status is visible. The exchange code kept from the
 * response is what the copy button puts on the clipboard. initViews must run before loadDetail,
 * because the request sends bizExchangeId.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.DuCoinExchangeRecordDetailInfo;
import com.lanvetec.du.bracelet.bean.GoodsInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*兑换记录详情*/
public class DuCoinRecordDetailActivity extends BaseActivity{

	static final String 	TAG = DuCoinRecordDetailActivity.class.getSimpleName();
	
	@ViewInject(R.id.action_back) 			private ImageView backIcon;
	@ViewInject(R.id.action_title) 		private TextView titleText;
	@ViewInject(R.id.copyLay) private RelativeLayout copyLayout;
	@ViewInject(R.id.ducoinrecorddetailed__goods_iv)private ImageView goodsImage;// 商品图片
	@ViewInject(R.id.ducoinrecorddetailed_name_tv)public TextView nameText;// 商品名称
	@ViewInject(R.id.ducoinrecorddetailed_number_tv)public TextView numberText;// ducoin数量
	@ViewInject(R.id.ducoinrecorddetailed_time_tv)public TextView timeText;// 创建时间(商品时间)
	@ViewInject(R.id.goods_date_tv)private TextView dateText;
	@ViewInject(R.id.goods_code_tv)private TextView codeText;// 兑换信息
	@ViewInject(R.id.goodState) private TextView statusText;
	/**
	 * Read through readInt under the key "goodType". 0 shows the copy row and hides the status, 1
	 * does the reverse, and any other value leaves the layout's visibility as it is.
	 */
	private int goodType;
	private String bizExchangeId;// 兑换id
	/**
	 * Set only in fillDetail and read by the copy button, so it is null until a successful
	 * response has arrived.
	 */
	private String  exchangeCode;//兑换代码

	/* 处理数据 */
	private void fillDetail(DuCoinExchangeRecordDetailInfo info) {
		
		// A null info, for example when the response has no result, leaves every view as it was.
		if (info != null) {
			GoodsInfo bizGood = info.getBizGood();
			if(bizGood!=null){
				String goodName = bizGood.getGoodName();
				nameText.setText(goodName);
				// If displaying the image throws, the placeholder is shown instead.
				try {// 图片
					Log.e(TAG, "img--->"+info.getImgPath());
					ImageLoader2.display(context, info.getImgPath(), goodsImage);
				} catch (Exception e) {
					ImageLoader2.showPlaceholder();
				}
			}
			
			// ducoin
			numberText.setText(info.getDuCoins() + "DU币");// ducoin
			// Skipped when bizGood is null, so a detail without a good still fills the rest of the
			// fields.
			if(bizGood!=null) timeText.setText(bizGood.getCreatedDate());// 创建时间(商品时间)
			dateText.setText(info.getIndate());
			exchangeCode = info.getExchangeCode();
			codeText.setText(exchangeCode);// 兑换信息
			// A delivery status other than 0 or 1 leaves the status text as the layout sets it.
			if(info.getDeliveryStatus()==0){
				statusText.setText("未发货");
			}else if(info.getDeliveryStatus()==1){
				statusText.setText("已发货");
			}
			// Repeats the copy-row choice made in loadDetail, once the data has arrived.
			if(goodType==0){
			    copyLayout.setVisibility(View.VISIBLE);
			}else if(goodType==1){
			    copyLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/* init控件 */
	private void initViews(){
		// 获取bizExchangeId
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// If the key is missing the id becomes ""; if there are no extras at all it stays
			// null.
			bizExchangeId = extras.getString("ducoin_bizexchangeid", "");
		}
		backIcon.setVisibility(View.VISIBLE);
		titleText.setText("兑换详情");
		goodType = readInt("goodType");
	}
	
	/* 获取详情数据 */
	private void loadDetail() {

		String auth = readString("dubracelet_auth");
		Log.e(TAG, "auth present--->"+(auth != null && auth.length() > 0));
		Log.e(TAG, "bizExchangeId--->"+bizExchangeId);
		
		// The callback runs when the response arrives, so the visibility block after this call
		// takes effect before any data is shown.
		BraceletApi.getExchangeRecordDetail(context, auth, bizExchangeId, new ResponseCallback() {

			@Override
			public void onNoNetwork() {
				showToast("无网络");
				dismissProgress();

			}

			@Override
			public void onResponse(boolean isSuccess, String data) {
				Log.e(TAG, "con--->"+data);
				try {
					// A false success flag shows nothing, and parse errors are swallowed by the
					// catch below.
					if (isSuccess) {
						JSONObject content = JSON.parseObject(data);
						int tag = content.getIntValue("tag");
						String message = content.getString("message");
						switch (tag) {
						case 200: // 获取用户兑换记录成功
							String result = content.getString("result");
							DuCoinExchangeRecordDetailInfo info = JSON.parseObject(result, DuCoinExchangeRecordDetailInfo.class);
							fillDetail(info);

							break;
						// For tag 413 the server's own message is shown.
						case 413:
							showToast(message);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					
				}
			}

		});
		
		// Sets the initial layout: goodType 0 hides the status and shows the copy row, and 1 does
		// the reverse.
		if (goodType == 0 ) {
		    statusText.setVisibility(View.INVISIBLE);
	          copyLayout.setVisibility(View.VISIBLE);
        } else if (goodType ==1) {
            statusText.setVisibility(View.VISIBLE);
            copyLayout.setVisibility(View.INVISIBLE);
        }
	}
	
	@OnClick({R.id.action_back,R.id.goods_copy_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.goods_copy_btn:// 复制功能
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
			cm.setText(exchangeCode);
			showToast("复制成功");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ducoinrecorddetail;

	}

	@Override
	protected void initData() {
		// initViews first, so that bizExchangeId and goodType are set before loadDetail uses them.
		initViews();
		loadDetail();
	}
}
