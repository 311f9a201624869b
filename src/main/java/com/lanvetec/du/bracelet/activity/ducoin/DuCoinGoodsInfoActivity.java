/*
 * Shows the detail screen for one goods item that can be exchanged for DU coins. On every resume
 * it reads the goods id from the launching intent and requests the detail with the stored auth
 * JSON. On tag 200 it parses the result into a bean that fills the image pager, dot indicators,
 * text views and an HTML web view. A single-thread scheduled task advances the pager every four
 * seconds through a main-thread Handler, and it shares currentPage with onPageSelected. The record
 * button branches on goodType: type 0 confirms and posts an exchange request, while type 1 checks
 * stock and the stored coin balance before opening the address screen.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.AdvPageAdper;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.DuCoinGoodsDetailedInfo;
import com.lanvetec.du.bracelet.bean.DuCoinInfoImgListInfo;
import com.lanvetec.du.bracelet.bean.ExchangeRecordEvbusInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.ConfirmDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own page-change listener; setPageChangeListener registers it with the pager.
 */
public class DuCoinGoodsInfoActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	static final String TAG = DuCoinGoodsInfoActivity.class.getSimpleName();
	/**
	 * Copied from the detail in showGoodsInfo and 0 until then, so a tap before loading takes the
	 * exchange path, where a null goodsDetail only shows the "无此商品!" toast.
	 */
	private int goodType;
	/**
	 * Set only when a parsed bean is non-null; the type-1 click branch reads it unchecked, which
	 * is reachable only after showGoodsInfo set goodType from this same bean.
	 */
	DuCoinGoodsDetailedInfo goodsDetail;
	@ViewInject(R.id.action_back)
	private ImageView backImage;
	@ViewInject(R.id.action_title)
	private TextView titleTv;

	@ViewInject(R.id.dcgoods_name_tv)
	private TextView goodsNameTv;
	/**
	 * Same bean as goodsDetail, passed as a Serializable extra to the address screen.
	 */
	private DuCoinGoodsDetailedInfo confirmGoods;
	@ViewInject(R.id.dcgoods_detailed_wb)
	private WebView goodsDetailWeb;
	@ViewInject(R.id.dcgoods_number_tv)
	private TextView goodsNumberTv;
	@ViewInject(R.id.dcgoods_recordnumber_tv)
	private TextView recordNumberTv;
	@ViewInject(R.id.dcgoods_recordprocess_tv)
	private TextView recordProcessTv;
	@ViewInject(R.id.dcgoods_recordover_tv)
	private TextView recordOverTv;
	@ViewInject(R.id.v_dot0)
	private View dot0View;
	@ViewInject(R.id.v_dot1)
	private View dot1View;
	@ViewInject(R.id.v_dot2)
	private View dot2View;
	@ViewInject(R.id.v_dot3)
	private View dot3View;
	@ViewInject(R.id.v_dot4)
	private View dot4View;
	@ViewInject(R.id.v_dot5)
	private View dot5View;
	/**
	 * Created in startAutoScroll and shut down in onStop.
	 */
	private ScheduledExecutorService scrollExecutor;

	@ViewInject(R.id.dcgoods_detailed_vp)
	ViewPager viewPager;

	// 当前页
	int currentPage = 0;
	// 上一页
	private int lastPage = 0;
	/**
	 * Built on the activity's thread with the default Looper, so handleMessage runs on the UI
	 * thread; ScrollTask changes currentPage on the executor thread and sends an empty message,
	 * and the pager moves to whatever currentPage holds when the message is handled.
	 */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentPage);// 设置当前页
		};
	};

	/**
	 * Filled by initViews with the six indicator views in order, so index i is the dot for page i
	 * and the list size caps how many images are shown.
	 */
	private List<View> dotViews = new ArrayList<View>();
	private List<View> pageViews = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	// 详情
	private String goodsId = "";
	/**
	 * Price in coins, compared with the stored balance in the type-1 click branch.
	 */
	private int goodsAmount = 0;

	// 显示商品信息
	private void showGoodsInfo(DuCoinGoodsDetailedInfo info) {
		// A null bean leaves every view unchanged.
		if (info != null) {
			goodsNameTv.setText(info.getGoodName() + "");
			goodsNumberTv.setText(info.getGoodAmount() + "DU币");
			recordNumberTv.setText(info.getUsedCode() + "");
			goodsAmount = info.getGoodAmount();
			String process = info.getGoodFlow();
			// Windows line endings are turned into \n before the flow text is displayed; an empty
			// or null flow keeps the old text.
			if (!TextUtils.isEmpty(process)) {
				process = process.replace("\r\n", "\n");
				recordProcessTv.setText(process);
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			goodsDetailWeb.getSettings()
					.setDefaultTextEncodingName("UTF -8");
			// The server's HTML fragment is wrapped in a page whose style caps every img at 100%
			// width, so wide pictures scale down to the web view.
			goodsDetailWeb
					.loadDataWithBaseURL(null,
							"<html><body><style>img{max-width: 100%;height: auto;}</style><img style='max-width:100%;'/>"
									+ info.getGoodDetail() + "</body></html>",
							"text/html", "UTF-8", null);
			recordOverTv.setText(info.getRestCode() + "");
			goodType = info.getGoodType();
			// Kept so the type-1 branch can forward the full bean.
			confirmGoods = info;
		}
	}

	private void showGoodsImages(List<DuCoinInfoImgListInfo> imgList) {
		imageViews.clear();
		pageViews.clear();
		// With no images, a single page with an empty URL is shown and only the first dot is made
		// visible.
		if (imgList.isEmpty()) {
			// 处理网络图片---添加新的一页
			ImageView imageview = new ImageView(context);
			imageview.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader2.displayImage(context, "", imageview);
			// imageViews and pageViews are cleared above, so repeated loads in onResume give the
			// adapter only the new pages.
			imageViews.add(imageview);
			dotViews.get(0).setVisibility(View.VISIBLE);
			pageViews.add(dotViews.get(0));
		} else {
			// One dot is shown per image and only six dot views exist, so images past the sixth
			// are not shown.
			for (int i = 0; i < imgList.size() && i < dotViews.size(); i++) {
				ImageView imageview = new ImageView(context);
				String url = imgList.get(i).getFilePath();
				ImageLoader2.displayImage(context, url, imageview);
				imageview.setScaleType(ScaleType.CENTER_CROP);
				imageViews.add(imageview);
				dotViews.get(i).setVisibility(View.VISIBLE);
				pageViews.add(dotViews.get(i));
			}
		}
		// The adapter gets imageViews itself, the same list ScrollTask uses for its page count, so
		// both always agree on size.
		AdvPageAdper viewPagerAdpter = new AdvPageAdper(imageViews);
		viewPager.setAdapter(viewPagerAdpter);
	}

	/**
	 * 收到兑换结果413时显示服务器返回的提示
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what 200 is handled; refreshExchange sends it when the exchange response has
			// tag 413.
			if (msg.what == 200) {
				getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				// serverMessage is read when the message is handled and holds the message field of
				// that response; both buttons only dismiss.
				hintDialog = new ConfirmDialog(context, "", serverMessage, "确定",
						"取消");

				hintDialog.confirmButton
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hintDialog.dismiss();
							}
						});
				hintDialog.cancelButton
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hintDialog.dismiss();
							}
						});
				hintDialog.show();
			}
		}
	};
	String serverMessage;

	final void showExchangeSuccessDialog(final String bizExchangeId) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialig_hint, null);
		final AlertDialog ad = new AlertDialog.Builder(context)
				.create();
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		// show() comes before setContentView so the custom layout replaces the content the
		// AlertDialog creates when shown.
		ad.show();
		ad.getWindow().setContentView(view);
		Log.e(TAG, "enter1");

		TextView hintTxt = (TextView) view
				.findViewById(R.id.hint_lan);
		hintTxt.setText("恭喜,兑换成功!");
		view.findViewById(R.id.sub_lin).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "enter2");
						ad.dismiss();
						// 刷新已兑换界面
						EventBus.getDefault().post(new ExchangeRecordEvbusInfo(true));
						Bundle bundle = new Bundle();
						bundle.putString("ducoin_bizexchangeid", bizExchangeId);
						openActivity(DuCoinRecordDetailActivity.class, bundle);
					}
				});
	}

	private void setPageChangeListener() {
		viewPager.setOnPageChangeListener(this);
	}

	private void loadGoodsDetail() {
		Bundle bundle = this.getIntent().getExtras();
		// Defaults to an empty id when the extra is missing.
		goodsId = bundle.getString("ducoin_goods_id", "");
		String authJson = readString("dubracelet_auth");
		BraceletApi.getGoodsDetail(context, authJson, goodsId,
				new ResponseCallback() {
					@Override
					public void onResponse(boolean isOk, String content) {
						Log.e("content", content);
						// Dismissed on both success and failure, balancing the showProgress call
						// in onResume.
						dismissProgress();
						if (isOk) {
							try {
								// 得到json obj
								JSONObject result = JSON
										.parseObject(content);
								// fastjson's getIntValue gives 0 for a missing tag, so such a
								// response falls to default and is ignored, as is any
								// JSONException.
								switch (result.getIntValue("tag")) {
								case 200:
									// 数据内容
									String mjsonStr = result
											.getString("result");
									// 进行对JSON内容的解析,解析成BEAN
									DuCoinGoodsDetailedInfo info = JSON
											.parseObject(mjsonStr,
													DuCoinGoodsDetailedInfo.class);
									if (info != null) {
										goodsDetail = info;
										// Images are built before the texts, so the pager is
										// replaced on each reload.
										showGoodsImages(info.getImgList());
										showGoodsInfo(info);
									}
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure() {
						dismissProgress();
						showToast("无网络");
					}
				});

	}

	private void initViews() {
		// 可见区域宽高
		int width = getScreenWidth();
		// Integer division happens first: width 1080 gives 1080 / 7 = 154, then 154 * 4 = 616.
		int height = width / 7 * 4;
		FrameLayout.LayoutParams wh = new FrameLayout.LayoutParams(width,
				height);// 设置它所在的FrameLayout的宽高
		viewPager.setLayoutParams(wh);
		backImage.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("商品详情");

		dotViews.add(dot0View);
		dotViews.add(dot1View);
		dotViews.add(dot2View);
		dotViews.add(dot3View);
		dotViews.add(dot4View);
		dotViews.add(dot5View);
		goodsDetailWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置webview单列显示
		goodsDetailWeb.setVerticalScrollBarEnabled(false);
		goodsDetailWeb.setVerticalScrollbarOverlay(false);
		goodsDetailWeb.setHorizontalScrollBarEnabled(false);
		goodsDetailWeb.setHorizontalScrollbarOverlay(false);
		goodsDetailWeb.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));

	}

	@OnClick({ R.id.action_back, R.id.dcgoods_record_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.dcgoods_record_btn:
			// The type is saved before branching, on every tap of the record button.
			saveInt("goodType", goodType);
			switch (goodType) {
			case 0:
				exchange();
				break;
			case 1:
				// The balance comes from storage, not from the detail response.
				int duNum = readInt("du_coin");
				Log.e(TAG, "nowDu ---->"+duNum);
				Log.e(TAG, "duNum ---->"+goodsAmount);
				// Stock is checked before the balance, so an item out of stock shows the toast
				// even with enough coins.
				if(goodsDetail.getRestCode()<1){
					showToast("商品数量不足,无法兑换！");
				}else{
					// Equal counts as enough: balance 100 and price 100 open the address screen.
					if(duNum>=goodsAmount){
						Bundle bundle = new Bundle();
						bundle.putString("ducoin_goods_id",
								goodsId);
						bundle.putSerializable("makesure_case",
								confirmGoods);
						openActivity(ManagerAdressActivity.class, bundle);
					}else{
						showNotEnoughDialog();
					}
				}

				break;
			default:
				break;
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Manual swipes update currentPage too, so auto-scroll continues from the page the user
		// chose.
		currentPage = position;
		// The previous dot is reset before the new one is highlighted; on the first selection
		// lastPage is 0.
		dotViews.get(lastPage).setBackgroundResource(R.drawable.dot_normal);
		dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
		lastPage = position;
	}

	/**
	 * 自动滚动任务
	 * 
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// 图片未加载时跳过,避免异常终止定时任务
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps to the first page: with 3 images and currentPage 2, (2 + 1) % 3 = 0.
				currentPage = (currentPage + 1) % imageViews.size();
				scrollHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ducoingoodsinfo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is requested again on every resume, so stock and texts refresh when returning
		// from another screen.
		showProgress();
		// 请求网络
		loadGoodsDetail();
	}

	@Override
	protected void initData() {
		initViews();
		setPageChangeListener();
		startAutoScroll();
	}

	private void startAutoScroll() {
		// One thread means scroll runs never overlap; the first run is after 1 second, then one
		// every 4 seconds.
		scrollExecutor = Executors.newSingleThreadScheduledExecutor();
		// 1秒后开始，每四秒钟执行一次ScrollTask
		scrollExecutor.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After shutdown no further scroll runs start.
		scrollExecutor.shutdown(); // 当Activity不可见的时候停止切换
	}

	/**
	 * 兑换,先弹出对话框: 如果DU币足够,则按确定按钮提交兑换 如果DU币不足,则按取消按钮切换到赚DU币界面
	 */
	private ConfirmDialog hintDialog;

	/**
	 * Read when the exchange dialog is built and read again by its button listeners.
	 */
	int duBalance;

	private void exchange() {
		if (goodsDetail == null) {
			showToast("无此商品!");
		}else{
			duBalance = readInt("du_coin");
			Log.e("du coin2", goodsDetail.getGoodAmount() + "");
			if (goodsDetail.getRestCode() < 1) {
				showToast("商品数量不足,无法兑换！");
			} else {
				String str;
				// The same balance comparison picks both the prompt text and the right button
				// label.
				if(duBalance>=goodsDetail.getGoodAmount()){
					str = "此次兑换将使用" + goodsDetail.getGoodAmount()+ "DU币，确定兑换吗？";
				}else{
					str = "很遗憾，您的DU币不足，无法兑换";
				}
				getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				//如果Du币比所需大则显示取消,小则赚钱
				if(duBalance>=goodsDetail.getGoodAmount()){
					hintDialog = new ConfirmDialog(context, "", str, "确定","取消");
				}else{
					hintDialog = new ConfirmDialog(context, "", str, "确定","赚DU币");
				}
				
				hintDialog.confirmButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Confirm submits only when the balance covers the price;
								// otherwise it just closes the dialog.
								if(duBalance>=goodsDetail.getGoodAmount()){//如果Du币足够则兑换
									refreshExchange();
								}
								hintDialog.dismiss();
							}
						});
				
				hintDialog.cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						// When coins are short this button is labelled 赚DU币, so it opens the earn
						// screen and finishes this one.
						if(duBalance<goodsDetail.getGoodAmount()){//如果Du币不足则去赚DU币
							openActivityAndFinish(DuCoinEarnActivity.class);
						}
					}
				});
				hintDialog.show();	
			}
		}
	}

	final void refreshExchange() {
		showProgress();
		String authJson = readString("dubracelet_auth");
		BraceletApi.exchangeGoods(context, authJson, goodsId, new ResponseCallback() {
			@Override
			public void onResponse(boolean isOk, String content) {
				dismissProgress();
				try {
					if (isOk) {
						JSONObject mjson = JSON.parseObject(content);
						if (mjson != null) {
							int tag = mjson.getIntValue("tag");
							// Stored in a field so messageHandler can show it for tag 413 and the
							// 421 toast can use it.
							serverMessage = mjson.getString("message");
							Log.e("message", serverMessage + "3333");
							String mjsonStr = "";
							switch (tag) {
							case 200:
								// 数据内容
								mjsonStr = mjson.getString("result");
								// The result field is passed on as the exchange id for the record
								// detail screen.
								showExchangeSuccessDialog(mjsonStr);
								break;
							// Tag 413 is routed through messageHandler, which shows the server
							// message in a dialog.
							case 413:
								Message message = new Message();
								message.what = 200;
								messageHandler.sendMessage(message);
								break;
							case 421:
								showToast(serverMessage);
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure() {
				// The progress started in refreshExchange is dismissed here as well.
				dismissProgress();
				showToast("网络不可用");
			}
		});
	}
	/**
	 * DU币不足时显示余额不足,赚DU币提示框
	 */
	private void showNotEnoughDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.ducoin_no_enough_dialog, null);
		final AlertDialog ad = new AlertDialog.Builder(context)
				.create();
		// Back or an outside touch closes the dialog without any action.
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		ad.show();
		ad.getWindow().setContentView(view);
		// ok
		view.findViewById(R.id.sure_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
		// 赚兑币
		view.findViewById(R.id.earn_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						// Earning coins replaces this screen, unlike the sure button, which only
						// closes the dialog.
						openActivityAndFinish(DuCoinEarnActivity.class);
					}
				});
	}
}
