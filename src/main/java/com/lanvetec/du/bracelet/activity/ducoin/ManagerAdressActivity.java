/*
 * Confirms a DU-coin exchange order. The goods passed in the intent are shown, the default address
 * is reloaded on each resume, and submitting (after a confirmation dialog) creates the exchange.
 * readIntent takes goodId and a serialized DuCoinGoodsDetailedInfo, and showGoodsInfo renders it.
 * loadAddress sets addressId through fillAddress, and submitting is refused while addressId is
 * empty. On tag 200, submitExchange posts ExchangeRecordEvbusInfo(true) on EventBus, closes
 * DuCoinGoodsInfoActivity and opens DuCoinRecordDetailActivity with the returned exchange id.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.DuCoinGoodsDetailedInfo;
import com.lanvetec.du.bracelet.bean.DuCoinInfoImgListInfo;
import com.lanvetec.du.bracelet.bean.ExchangeRecordEvbusInfo;
import com.lanvetec.du.bracelet.bean.ManagerAdressInfo;
import com.lanvetec.du.bracelet.utils.AppManager;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.ConfirmDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

// 地址管理
public class ManagerAdressActivity extends BaseActivity {
    static final String TAG = ManagerAdressActivity.class
	    .getSimpleName();
    @ViewInject(R.id.action_back)
    private ImageView backIcon;
    @ViewInject(R.id.action_title)
    private TextView titleText;
    @ViewInject(R.id.manageradress_llay)
    LinearLayout addressLayout;
    @ViewInject(R.id.manageradress_setting_add)
    RelativeLayout addSettingLayout;
    @ViewInject(R.id.item_manageradress_name_tv)
    private TextView nameText;// 姓名
    @ViewInject(R.id.item_manageradress_phone_tv)
    private TextView phoneText;// 号码
    @ViewInject(R.id.item_manageradress_adress_tv)
    private TextView addressText;// 地址
    @ViewInject(R.id.item_manageradress_select_iv)
    private ImageView selectIcon;// 箭头
    @ViewInject(R.id.mangeradress_goods_img_iv)
    private ImageView goodsImage;
    @ViewInject(R.id.mangeradress_goods_namess_tv)
    private TextView goodsNameText;// 商品名称
    @ViewInject(R.id.manageradress_color_tv)
    private TextView colorText;// 颜色
    @ViewInject(R.id.manageradress_ducoin_tv)
    private TextView ducoinText;// ducoin数量
    @ViewInject(R.id.divider)
    View divider;

    private String goodId;// 数据获取商品详情
    /**
     * Set only by fillAddress and sent as the address of the order; while it is empty or null the
     * submit button only shows a toast.
     */
    private String addressId;// 创建订单
    private DuCoinGoodsDetailedInfo goodsInfo;
    List<ManagerAdressInfo> addresses = new ArrayList<ManagerAdressInfo>();
    /**
     * A new dialog is built on each submit click; onStop dismisses whichever one is showing.
     */
    ConfirmDialog confirmDialog;

    /* 获取默认 地址 */
    private void fillAddress(ManagerAdressInfo addressInfo) {
	if (addressInfo != null) {
	    addressId = addressInfo.getBizAddressId();
	    nameText.setText(addressInfo.getReciver());
	    phoneText.setText(addressInfo.getPhone());
	    String province = addressInfo.getProvince();
	    String address2 = addressInfo.getAddress();
	    // Province and address are joined with no separator, so province "A" and address "B" show
	    // as "AB".
	    addressText.setText(province + address2);
	    // The arrow icon is set only once an address has been filled in.
	    selectIcon.setImageResource(R.drawable.icon_back_right);
	}
    }

    /* 显示商品信息 */
    private void showGoodsInfo() {
	if (goodsInfo != null) {
	    // 商品价格
	    ducoinText.setText(goodsInfo.getGoodAmount() + "");
	    // 商品名称
	    String goodName = goodsInfo.getGoodName();
	    goodsNameText.setText(goodName);
	    // 颜色
	    String goodClass = goodsInfo.getGoodClass();
	    // Only null gets the random-colour text; an empty class string is shown as it is.
	    if (goodClass == null) {
		colorText.setText("颜色：随机");
	    } else {
		colorText.setText(goodsInfo.getGoodClass());
	    }
	    // 商品图片
	    List<DuCoinInfoImgListInfo> imgList = goodsInfo
		    .getImgList();
	    // Only the first image is shown; an empty list falls back to the default square drawable.
	    if (!imgList.isEmpty() && imgList.size() > 0) {
		DuCoinInfoImgListInfo duCoinInfoImgListInfo = imgList
			.get(0);
		String filePath = duCoinInfoImgListInfo.getFilePath();
		try {// 图片
		    ImageLoader2.display(context, filePath,
			    goodsImage);
		} catch (Exception e) {
		    ImageLoader2.showPlaceholder();
		}
	    } else {
		goodsImage.setImageDrawable(getResources().getDrawable(
			R.drawable.default_adv_square));
	    }
	}
    }

    private void readIntent() {
	// Expects the extras bundle to be present with "ducoin_goods_id" and the serialized goods
	// under "makesure_case".
	Bundle extras = getIntent().getExtras();
	goodId = extras.getString("ducoin_goods_id", "");
	goodsInfo = (DuCoinGoodsDetailedInfo) extras
		.getSerializable("makesure_case");
	backIcon.setVisibility(View.VISIBLE);
	titleText.setVisibility(View.VISIBLE);
	titleText.setText("确认订单");
    }

    // 地址
    private void loadAddress() {
	String auth = readString("dubracelet_auth");
	BraceletApi.getAddress(context, auth,
		new ResponseCallback() {
		    @Override
		    public void onNoNetwork() {
		    }

		    @Override
		    public void onResponse(boolean isSuccess, String data) {
			try {
			    if (isSuccess) {
				JSONObject content = JSON.parseObject(data);
				int tag = content.getIntValue("tag");
				String message = content.getString("message");
				Log.e("content2222", data);
				switch (tag) {
				// Tag 411 means no default address: the add-address row and the divider are shown
				// and the address block is hidden.
				case 411:// 用户无默认地址
				    divider.setVisibility(View.VISIBLE);
				    addressLayout.setVisibility(View.GONE);
				    addSettingLayout.setVisibility(View.VISIBLE);
				    Log.e(TAG,"------>"+message);
				    break;
				case 200: // 获取用户默认地址成功
				    String res = content
					    .getString("result");
				    Log.e(TAG,"res--->"+res);
				    
				    // A result string of "411" is handled like tag 411, so the add-address row is
				    // shown instead of parsing the result.
				    if (!"411".equals(res)) {
					divider.setVisibility(View.GONE);
					addSettingLayout.setVisibility(View.GONE);
					addressLayout.setVisibility(View.VISIBLE);
					ManagerAdressInfo manageradressbean = JSON
						.parseObject(
							res,
							ManagerAdressInfo.class);
					fillAddress(manageradressbean);
				    } else {
					divider.setVisibility(View.VISIBLE);
					addressLayout.setVisibility(View.GONE);
					addSettingLayout.setVisibility(View.VISIBLE);
				    }
				    break;
				default:
				    break;
				}
			    }
			} catch (Exception e) {
			}
		    }
		});

    }

    // 确认订单dialog
    private void showConfirmDialog() {
	// Uses goodsInfo for the amount in the message, so the goods must have come in the intent.
	confirmDialog = new ConfirmDialog(
		context,
		"",
		"此次兑换将使用" + goodsInfo.getGoodAmount() + "DU币，确定兑换吗？",
		"确定", "取消");
	confirmDialog.confirmButton
		.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Submits first, then closes the dialog; the progress shown by submitExchange covers
			// the request.
			submitExchange();
			confirmDialog.dismiss();
		    }
		});
	confirmDialog.cancelButton
		.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			confirmDialog.dismiss();
		    }
		});
	confirmDialog.show();
    }

    /* 提交订单 */
    final void submitExchange() {
	// Both onNoNetwork and onResponse dismiss this progress.
	showProgress();
	String auth = readString("dubracelet_auth");
	Log.e(TAG, "auth present--->" + (auth != null && !"".equals(auth)));
	Log.e(TAG, "bizAddressId--->" + addressId);
	Log.e(TAG, "bizgoodid--->" + goodId);
	BraceletApi.createExchange(context, auth, addressId, goodId,
		new ResponseCallback() {

		    @Override
		    public void onNoNetwork() {
			dismissProgress();
		    }

		    @Override
		    public void onResponse(boolean isSuccess, String data) {
			// Dismissed before parsing, so the progress also clears when the body fails to parse
			// or the tag is not handled.
			dismissProgress();
			try {
			    if (isSuccess) {
				JSONObject content = JSON.parseObject(data);
				int tag = content.getIntValue("tag");
				String message = content.getString("message");
				switch (tag) {
				case 200: // 生成兑换订单成功
				    // The event is posted before this screen and the goods screen are closed.
				    EventBus.getDefault().post(new ExchangeRecordEvbusInfo(true));
				    String result = content.getString("result");
				    // The goods detail screen is closed, then this screen is replaced by the
				    // record detail. The result goes in as "ducoin_bizexchangeid", which
				    // DuCoinRecordDetailActivity reads in initViews.
				    AppManager.getInstance().finishActivity(DuCoinGoodsInfoActivity.class);
				    Bundle bundle = new Bundle();
				    bundle.putString("ducoin_bizexchangeid",result);
				    openActivityAndFinish(DuCoinRecordDetailActivity.class,bundle);
				    showToast("定单提交成功");
				    break;
				case 407:// 商品信息不存在
				    showToast("商品信息不存在");
				    break;
				case 408:// 收货地址信息不存在
				    showToast("收货地址信息不存在");
				    break;
				// Tags 412 and 421 show the server's message as it is.
				case 412:
				    showToast(message);
				    break;
				case 421:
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
    }

    @OnClick({ R.id.action_back, R.id.manageradress_setting_add,
	    R.id.manageradress_submit_btn, R.id.manageradress_llay })
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.action_back:
	    finish();
	    break;
	// Both the add row and the address block open AddAdressActivity; when it returns, onResume
	// reloads the default address.
	case R.id.manageradress_setting_add:// 去设置地址
	    Log.e(TAG, "--------->");
	    openActivity(AddAdressActivity.class);
	    break;
	case R.id.manageradress_llay:// 去设置地址
	    openActivity(AddAdressActivity.class);
	    break;
	case R.id.manageradress_submit_btn:// 提交定单
	    // Without an address no dialog is shown, so no order can be sent with an empty addressId.
	    if (TextUtils.isEmpty(addressId)) {
		showToast("请先设置物流地址");
		break;
	    } else {
		showConfirmDialog();
	    }
	    break;
	}
    }

    @Override
    protected void initData() {
	// readIntent must come first, because showGoodsInfo renders the goodsInfo it loads.
	readIntent();
	showGoodsInfo();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Reloaded on every resume, so an address added in AddAdressActivity shows up when the user
	// comes back.
	loadAddress();
    }

    @Override
    protected int getLayoutId() {
	return R.layout.activity_manageradress;

    }

    @Override
    protected void onStop() {
	super.onStop();
	// Keeps the confirmation dialog from staying open once the activity is no longer visible.
	if (confirmDialog != null && confirmDialog.isShowing()) {
	    confirmDialog.dismiss();
	}
    }
	
}
