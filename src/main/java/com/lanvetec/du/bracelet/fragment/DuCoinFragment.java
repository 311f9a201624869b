/*
 * Shows the DU coin page: a header with the balance and two floating shortcuts, a sticky header,
 * and two tabs that swap a goods list and an exchange-record list into one frame. initData
 * animates the header, takes the activity's fragment manager, opens tab 0 and registers for sticky
 * EventBus events; selectTab uses that manager, so it must run after initFragmentManager. Each
 * resume re-attaches the scroll view's switch listener, reloads the balance from the server and
 * sets the message dot from the stored notiFlag count. Tab changes come from the two buttons, the
 * scroll view's switch callback and a ThridEnventInfo event.
 */
package com.lanvetec.du.bracelet.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinDetailedActivity;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinEarnActivity;
import com.lanvetec.du.bracelet.activity.notify.NotifyListActivity;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.bean.ThridEnventInfo;
import com.lanvetec.du.bracelet.fragment.ducoin.ExchangeRecordFragment;
import com.lanvetec.du.bracelet.fragment.ducoin.GoodsFragment;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.view.stikkyhead.CustomScrollView;
import com.lanvetec.du.bracelet.view.stikkyhead.StickyHeaderBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * Acts as the scroll view's switch listener; switchTab maps true to tab 1 and false to tab 0.
 */
public class DuCoinFragment extends BaseFragment implements CustomScrollView.OnSwitchListener {

	@ViewInject(R.id.action_title)
	private TextView titleText;

	@ViewInject(R.id.ducoin_scroll)
	private CustomScrollView scrollView;

	@ViewInject(R.id.ranking_left_line)
	private View leftLine; // ducoin

	@ViewInject(R.id.ranking_right_line)
	private View rightLine; // exchange

	@ViewInject(R.id.ducoin_left)
	private Button leftButton;

	@ViewInject(R.id.ducoin_right)
	private Button rightButton;

	@ViewInject(R.id.ducoin_mycoin_tv)
	TextView myCoinText;

	// 显示新消息提醒点
	@ViewInject(R.id.ducoin_notify_btn_point)
	private ImageView notifyPoint;

	/**
	 * Each tab fragment is created on its first selection and then kept, so each tab has one
	 * instance for the life of this page.
	 */
	private GoodsFragment goodsFragment;
	private ExchangeRecordFragment exchangeRecordFragment;

	@ViewInject(R.id.ducoin_total_onclick)
	private View totalOnclickView;

	@ViewInject(R.id.ducoin_earn_onclick)
	private View earnOnclickView;
	@ViewInject(R.id.fram)
	private FrameLayout fram;
	@ViewInject(R.id.layout_container)
	private FrameLayout container;

	/**
	 * The host activity's manager, so tab fragments are placed into R.id.fram through
	 * activity-level transactions.
	 */
	private FragmentManager fragmentManager; // Frgament管理器

	/**
	 * 加载当前DU币余额
	 */
	private void loadCoinBalance() {
		// The auth token saved under dubracelet_auth identifies the user to the balance request.
		String auth = readString("dubracelet_auth");
		BraceletApi.getDuCoin(context, auth, new ResponseCallback() {

			@Override
			public void onResult(boolean bSuccess, String result) {
				try {
					if (bSuccess) {
						JSONObject json = JSON.parseObject(result);
						// Only tag 200 counts as success; any other tag, a failed response or a
						// parse exception leaves the shown balance unchanged.
						int tag = json.getIntValue("tag");
						switch (tag) {
						case 200:
							// The balance goes both to the view and to storage, e.g. a result of
							// 350 shows "350" and saves 350 under du_coin.
							int coin = json.getIntValue("result");
							myCoinText.setText("" + coin);
							saveInt("du_coin", coin);
							break;
						default:

							break;
						}
					}

				} catch (Exception e) {
				}
			}

			@Override
			public void onNetworkError() {
				// Only network failures are reported; a response with bSuccess false is dropped
				// without a message.
				dismissProgress();
				showToast("网络连接错误!");
			}
		});
	}

	private void refreshPage() {
	}

	// Fragment初始化
	private void selectDefaultTab() {
		selectTab(0);
	}

	// 初始化FragmentManager模块管理对象
	private void initFragmentManager() {
		fragmentManager = getActivity().getSupportFragmentManager();
	}

	// 动画
	private void startAnimations() {
		titleText.setText("DU币");
		// Makes R.id.header sticky within the scroll view, with a minimum height of 120.
		StickyHeaderBuilder.with(scrollView)
				.setHeader(R.id.header, (ViewGroup) (getView())).setMinHeight(120).build();
		// 上下浮动动画
		ObjectAnimator tomyd1 = ObjectAnimator.ofFloat(totalOnclickView,
				"translationX", 0, 10, 0);
		ObjectAnimator tomyd2 = ObjectAnimator.ofFloat(totalOnclickView,
				"translationY", 0, 10, 0);
		AnimatorSet setanim = new AnimatorSet();
		setanim.playTogether(tomyd1, tomyd2);
		setanim.setInterpolator(new LinearInterpolator());
		setanim.setDuration(1500);
		setanim.start();

		ObjectAnimator tomyd3 = ObjectAnimator.ofFloat(earnOnclickView,
				"translationX", 0, -10, 0);
		ObjectAnimator tomyd4 = ObjectAnimator.ofFloat(earnOnclickView,
				"translationY", 0, -10, 0);
		AnimatorSet setanim2 = new AnimatorSet();
		setanim2.playTogether(tomyd3, tomyd4);
		setanim2.setInterpolator(new LinearInterpolator());
		setanim2.setDuration(1000);
		setanim2.start();
	}

	private void initOther() {

	}

	private void selectTab(int index) {
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		// Resets the scroll to the top before swapping content, so the new tab starts just below
		// the header.
		scrollView.scrollBy(0, 0);
		scrollView.scrollTo(0, 0);
		container.invalidate();
		switch (index) {
		case 0:
			// The selected tab gets the select color on its underline and label; the other gets
			// the neutral line color and white text.
			leftLine.setBackgroundColor(getResources().getColor(
					R.color.main_boom_bar_tv_select_color));
			rightLine.setBackgroundColor(getResources().getColor(
					R.color.ranking_left_right_color));
			leftButton.setTextColor(getResources().getColor(
					R.color.main_boom_bar_tv_select_color));
			rightButton.setTextColor(getResources().getColor(
					R.color.white));
			if (goodsFragment == null) {
				goodsFragment = new GoodsFragment();
			}
			// If the fragment is already added, the method returns before commit and the
			// transaction is dropped, so a tap on the active tab only repaints the colors above.
			if (!goodsFragment.isAdded()) {
				// replace removes whatever fragment sits in R.id.fram, so one tab fragment is
				// attached at a time; the other stays cached in its field and is added again on
				// its next selection.
				fTransaction.replace(R.id.fram, goodsFragment);
				fTransaction.show(goodsFragment);
			} else {
				// 已添加时不提交事务
				return;
			}
			break;
		case 1:
			leftLine.setBackgroundColor(getResources().getColor(
					R.color.ranking_left_right_color));
			rightLine.setBackgroundColor(getResources().getColor(
					R.color.main_boom_bar_tv_select_color));
			leftButton.setTextColor(getResources().getColor(
					R.color.white));
			rightButton.setTextColor(getResources().getColor(
					R.color.main_boom_bar_tv_select_color));
			if (exchangeRecordFragment == null) {
				exchangeRecordFragment = new ExchangeRecordFragment();
			}
			if (!exchangeRecordFragment.isAdded()) {
				fTransaction.replace(R.id.fram, exchangeRecordFragment);
				fTransaction.show(exchangeRecordFragment);
			} else {
				// 已添加时不提交事务
				return;
			}
			break;

		// An index other than 0 or 1 commits an empty transaction and changes nothing visible.
		default:
			break;
		}
		fTransaction.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ducoin;
	}

	/** DU币页显示新消息提醒点 */
	public void setNotifyPoint(int count) {
		// Zero or negative counts hide the dot.
		if (count > 0) {
			notifyPoint.setVisibility(View.VISIBLE);
		} else {
			notifyPoint.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 切换 Fragment
	 * */
	@Override
	public void switchTab(boolean flag) {
		if (flag) {
			getView().postInvalidate();
			fram.postInvalidate();
			// True selects the exchange tab; false selects the goods tab.
			selectTab(1);
		} else {
			getView().postInvalidate();
			fram.postInvalidate();
			selectTab(0);
		}
	}

	@Override
	protected void initData() {
		startAnimations();
		initFragmentManager();
		selectDefaultTab();
		initOther();
		// Registered here and unregistered in onDestroy; registering again without unregistering
		// would fail in EventBus. Sticky, so a switch to the exchange tab asked for while this
		// page was still being added is delivered now.
		EventBus.getDefault().registerSticky(this);
	}

	@OnClick({ R.id.ducoin_notify_btn, R.id.ducoin_total_onclick,
			R.id.ducoin_earn_onclick, R.id.ducoin_left, R.id.ducoin_right })
	public void onClick(View view) {
		// The left and right buttons switch tabs in place; the other three targets open separate
		// pages.
		switch (view.getId()) {
		case R.id.ducoin_notify_btn:
			openActivity(NotifyListActivity.class);
			break;
		case R.id.ducoin_total_onclick:
			openActivity(DuCoinDetailedActivity.class);
			break;
		case R.id.ducoin_earn_onclick:
			openActivity(DuCoinEarnActivity.class);
			break;
		case R.id.ducoin_left:
			selectTab(0);
			break;
		case R.id.ducoin_right:
			selectTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerSticky in initData so the bus stops delivering events to this
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(ThridEnventInfo event) {
		// The sticky copy is removed first so it is not delivered again on a later registration; a
		// false flag is consumed without changing the tab.
		EventBus.getDefault().removeStickyEvent(event);
		if (event.isChecks()) {
			selectTab(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so the listener is in place whenever the page is visible.
		scrollView.setListener(DuCoinFragment.this);
		loadCoinBalance();
		refreshPage();
		// The dot is visible only when the stored notiFlag count is above zero.
		setNotifyPoint(readInt("notiFlag")); //显示新消息提醒点
	}
	
}
