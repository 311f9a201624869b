/*
 * Shows an NFC card's balance, its latest trade time and the list of trade records. These come
 * from the CardRecordInfo passed in the "nfcInfo" intent extra. initData reads the intent first
 * and then fills the views. If no record was passed, only the header is drawn. If the record has
 * no trades, the time and the list stay empty. The right icon opens BalanceBraceletActivity.
 */
package com.lanvetec.du.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletActivity;
import com.lanvetec.du.bracelet.adpter.NFCConsumeRecordAdapter;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.nfc.CardRecordInfo;
import com.lanvetec.du.bracelet.nfc.CardTradeRecordInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * NFC余额查询
 */
public class NFCBalanceQueryActivity extends BaseActivity  {

	@ViewInject(R.id.action_back)
	private ImageView backButton;

	@ViewInject(R.id.action_title)
	private TextView titleText;

	@ViewInject(R.id.action_right_img)
	/** 设置，更多 */
	private ImageView rightImage;

	@ViewInject(R.id.times)
	/** 最近一次交易时间 */
	private TextView timesText;

	@ViewInject(R.id.money_num)
	/** 当前余额 */
	private TextView moneyText;

	@ViewInject(R.id.listview)
	/** 消费记录 */
	private ListView listView;

	private Context context5 = this;
	private CardRecordInfo cardRecord;
	private NFCConsumeRecordAdapter adapter;
	private static final String TAG = NFCBalanceQueryActivity.class.getSimpleName();
	
	private void readIntent(){
		Intent intent = getIntent();
		if(intent != null){
			// getSerializableExtra returns null when the extra is missing. That leaves cardRecord
			// null, and showBalance then skips the balance section.
			cardRecord = (CardRecordInfo) intent.getSerializableExtra("nfcInfo");
		}
	}

	private void showBalance() {
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.nfc_query));
		titleText.setVisibility(View.VISIBLE);
		rightImage.setBackgroundResource(R.drawable.icon_more);
		rightImage.setVisibility(View.VISIBLE);
		if(cardRecord != null){
			// getCash is appended as text after the yuan sign, so a cash value of 12.5 shows as
			// "￥12.5".
			moneyText.setText("￥" + cardRecord.getCash());
			if(cardRecord.getList() != null && cardRecord.getList().size() > 0 ){
				// The first record is taken as the latest trade, so the list is expected newest
				// first. The adapter is given the same list object.
				timesText.setText(((CardTradeRecordInfo) cardRecord.getList().get(0)).getTime()); //即为最近一次交易时间
				adapter = new NFCConsumeRecordAdapter(context5, cardRecord.getList());
				listView.setAdapter(adapter);
			}
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nfc_belance_query;
	}

	@Override
	protected void initData() {
		readIntent();
		showBalance();
		
	}

	@OnClick({R.id.action_back, R.id.action_right_img})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right_img: // 进入设置
			openActivity(BalanceBraceletActivity.class);
			break;
		}
	}

	
}
