/*
 * Shows a user's personal step ranking for a chosen time period, above an auto-scrolling pager of
 * goods ads. On startup the activity reads the user and device ids from the intent, then requests
 * the ads and the ranking for period 0. A button row switches the period, re-styles the tabs and
 * re-requests the ranking. Once ads arrive, a background scheduler advances a shared page index
 * and posts to a main-thread Handler that moves the pager. Page changes move the highlighted dot,
 * and tapping an ad opens that goods item's detail screen.
 */
package com.lanvetec.du.bracelet.activity.ranking;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.constant.RankTimeType;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinGoodsInfoActivity;
import com.lanvetec.du.bracelet.adpter.AdvPageAdper;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.DuCoinDavImgListInfo;
import com.lanvetec.du.bracelet.bean.PerserRankingInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 个人排行
 */
public class PerserRankingActivity extends BaseActivity implements ViewPager.OnPageChangeListener,AdvPageAdper.OnAdvPicClickImpl{
	@ViewInject(R.id.ranking_vp)
	ViewPager rankingPager;
	@ViewInject(R.id.action_back)
	private ImageView backIcon;
	@ViewInject(R.id.action_title)
	private TextView titleView;
	@ViewInject(R.id.rank_number)
	private TextView rankNumberView;
	@ViewInject(R.id.rank_name)
	private TextView rankNameView;
	@ViewInject(R.id.rank_steps)
	private TextView rankStepsView;
	@ViewInject(R.id.rank_pic)
	private ImageView rankPicView;
	@ViewInject(R.id.ranking_myperser_tv)
	private TextView myRankingTv;
	private String userId;
	private String bizDeviceId;
	@ViewInject(R.id.ranking_day_btn)
	private Button dayButton;
	@ViewInject(R.id.ranking_week_btn)
	private Button weekButton;
	@ViewInject(R.id.ranking_month_btn)
	private Button monthButton;
	@ViewInject(R.id.ranking_year_btn)
	private Button yearButton;
	@ViewInject(R.id.rank_dot0)
	private View rankDot0;
	@ViewInject(R.id.rank_dot1)
	private View rankDot1;
	@ViewInject(R.id.rank_dot2)
	private View rankDot2;
	@ViewInject(R.id.rank_dot3)
	private View rankDot3;
	@ViewInject(R.id.rank_dot4)
	private View rankDot4;
	@ViewInject(R.id.rank_dot5)
	private View rankDot5;
	
	/**
	 * All six dot views in order; the index of a dot equals the index of the ad page it marks, and
	 * onPageSelected relies on this.
	 */
	private List<View> dotViews = new ArrayList<View>(); 
	private List<View> selectedDotViews = new ArrayList<View>();
	/**
	 * One ImageView per shown ad; its size is the page count, and ScrollTask uses it as the
	 * wrap-around modulus.
	 */
	private List<ImageView> advImageViews = new ArrayList<ImageView>();
	
	private ScheduledExecutorService scheduler;
	List<DuCoinDavImgListInfo> advInfos = new ArrayList<DuCoinDavImgListInfo>();
	/**
	 * Page the pager should show; written by ScrollTask on the scheduler thread and by
	 * onPageSelected on the UI thread.
	 */
	int currentPage = 0;
	/**
	 * Page whose dot is currently focused, so that dot can be reset when another page is selected.
	 */
	private int lastPage = 0;
	/**
	 * The message carries no data, because the handler reads currentPage when it runs. This keeps
	 * setCurrentItem on the thread that created the activity, not on the scheduler thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			rankingPager.setCurrentItem(currentPage);
		}
	};
	
	
	/**
	 * Shows a progress indicator and requests the ranking for the given period. The type is sent
	 * as a decimal string.
	 */
	private void loadRanking(int type)
	{
		showProgress();
		
		String auth = readString("dubracelet_auth");
		
		BraceletApi.getPersonalRanking(context, auth, userId, bizDeviceId, type+"", "0592", new ResponseCallback() {
			
			@Override
			public void onResponse(boolean isSuccessful, String content) {
				// The progress indicator is dismissed before parsing, so it closes even when
				// parsing throws or the tag is not 200.
				Log.e("content", content);
				dismissProgress();
				try {
					if (isSuccessful) 
					{
						JSONObject object = JSON.parseObject(content);
						int tag = object.getIntValue("tag");
						// Only tag 200 updates the screen; any other tag, or an exception while
						// parsing, leaves the previous ranking in place without notice.
						switch (tag) {
						case 200:
							String r = object.getString("result");
							PerserRankingInfo info = JSON.parseObject(r, PerserRankingInfo.class);
							showRanking(info);
							break;
						default:
							break;
						}
					}
					
				} catch (Exception e) {
				}
				
				
			}
			
			@Override
			public void onFailure() {
				dismissProgress();
			}
		});
		
	}
	
	private void showRanking(PerserRankingInfo info)
	{
		rankNameView.setText(info.getUserName());
		rankNumberView.setText(info.getRankSort()+"");
		rankStepsView.setText(info.getSportStep()+"步");
		// An empty image URL falls back to the bundled head drawable; any other value is handed to
		// ImageLoader2.
		if("".equals(info.getImgUrl()))
			rankPicView.setImageResource(R.drawable.head);
		else
			ImageLoader2.displayHeadImage(context, info.getImgUrl(), rankPicView);
	}
	
	
	/**
	 * Current period; it starts at 0, so the first load and highlight use period 0.
	 */
	private int rankType = 0;
	private void initViews() {
		// The pager is sized from screenWidth, with its height half the width.
		rankingPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth/2));
		
		backIcon.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("好友排行");
		myRankingTv.setText("好友排行");
		
		// If the intent has no extras, userId and bizDeviceId stay null and are sent that way to
		// the ranking request.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			bizDeviceId = bundle.getString("ranking_BizDeviceId", "");
			userId = bundle.getString("ranking_userid", "");
		}
		
		Log.e("bizDeviceID", bizDeviceId+"");
		
		dotViews.add(rankDot0);
		dotViews.add(rankDot1);
		dotViews.add(rankDot2);
		dotViews.add(rankDot3);
		dotViews.add(rankDot4);
		dotViews.add(rankDot5);
	}
	
	/**
	 * Builds one page per ad, up to the number of dot views, reveals the matching dot, and
	 * installs a fresh adapter. Example: with 8 ads, 6 pages and 6 dots are shown, and the last 2
	 * ads are dropped.
	 */
	private void showAdvs(List<DuCoinDavImgListInfo> list)
	{
		for (int i = 0; i < list.size() && i < dotViews.size(); i++) {
			ImageView imgView = new ImageView(context);
			String url = list.get(i).getFilePath();
			ImageLoader2.displayImage(context, url, imgView);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			advImageViews.add(imgView);
			// Only six dot views exist, so ads past the sixth are not shown.
			dotViews.get(i).setVisibility(View.VISIBLE);
			selectedDotViews.add(dotViews.get(i));
		}
		
		AdvPageAdper adpter = new AdvPageAdper(advImageViews, this);
		rankingPager.setAdapter(adpter);
	}
	
	
	private void loadAds()
	{
		String auth = readString("dubracelet_auth");
		BraceletApi.getGoodsAdvs(context, auth, new ResponseCallback() {
			
			@Override
			public void onResponse(boolean isSuccessful, String content) {
				if(isSuccessful)
				{
					try {
						Log.e("商品广告", content);
						JSONObject object  = JSON.parseObject(content);
						int tag = object.getIntValue("tag");
						switch (tag) {
						case 200:
							String r = object.getString("result");
							// advInfos is replaced by the parsed list, and onAdvClick later
							// indexes it by pager position. This stays in range because every page
							// index is below the list size.
							advInfos = JSON.parseArray(r,DuCoinDavImgListInfo.class);
							// Scrolling starts only when there is at least one ad, which also
							// ensures advImageViews is non-empty before ScrollTask takes a modulus
							// of its size.
							if(advInfos!=null&&advInfos.size()>0)
							{
								showAdvs(advInfos);
								
								startAutoScroll();
							}
							break;

						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure() {
				showToast("网络断开");
			}
		});
	}
	
	/**
	 * Creates a single-thread scheduler. The first tick comes after 1 second, then one tick every
	 * 2 seconds. The scheduler is kept in a field so onStop can shut it down.
	 */
	final void startAutoScroll()
	{
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
	}
	
	private class ScrollTask implements Runnable
	{
		@Override
		public void run() {
			synchronized (rankingPager) 
			{
				// Wraps to the first page after the last. Example: 3 pages with currentPage 2
				// gives (2+1)%3 = 0.
				currentPage = (currentPage+1)%advImageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
	private void bindListeners()
	{
		rankingPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Starts the ads request, then highlights and loads the ranking for the current period. The
	 * ads and ranking responses can arrive in either order.
	 */
	private void initData2()
	{
		loadAds();
		
		highlightTab(rankType);
		loadRanking(rankType);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_perserranking;
	}

	@Override
	protected void initData() {
		// initViews must run first, because it reads userId and bizDeviceId from the intent and
		// fills dotViews. loadRanking sends those ids, and showAdvs indexes dotViews.
		initViews();
		initData2();
		bindListeners();
	}

	@Override
	public void onAdvClick(int index) {
		// index comes from the pager page, which is always below both advInfos.size() and six.
		if(advInfos!=null&&advInfos.size()>0)
		{
			String bizGoodsId = advInfos.get(index).getBizGoodId();
			Bundle bundle = new Bundle();
			bundle.putString("ducoin_goods_id", bizGoodsId);
			openActivity(DuCoinGoodsInfoActivity.class, bundle);
		}
	}

	@OnClick({R.id.action_back,R.id.ranking_day_btn,R.id.ranking_week_btn,R.id.ranking_month_btn,R.id.ranking_year_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		// Each period button stores the new type, restyles the tabs, and issues a new request.
		// Repeated taps re-request the same period.
		case R.id.ranking_day_btn:
			rankType = RankTimeType.DAY;
			highlightTab(rankType);
			loadRanking(rankType);
			break;
		case R.id.ranking_week_btn:
			rankType = RankTimeType.WEEK;
			highlightTab(rankType);
			loadRanking(rankType);
			break;
		case R.id.ranking_month_btn:
			rankType = RankTimeType.MONTH;
			highlightTab(rankType);
			loadRanking(rankType);
			break;
		case R.id.ranking_year_btn:
			rankType = RankTimeType.YEAR;
			highlightTab(rankType);
			loadRanking(rankType);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Matches on the literal values 0 to 3: the selected button gets its pressed background and
	 * app_bg text, and the others get unpressed backgrounds and white text. Any other value leaves
	 * the current styling unchanged.
	 */
	private void highlightTab(int type)
	{
		switch (type) {
		case 0:
			dayButton.setBackgroundResource(R.drawable.ranking_day_press_bg_shape);
			weekButton.setBackgroundResource(R.drawable.ranking_week_no_press_bg_shape);
			monthButton.setBackgroundResource(R.drawable.ranking_week_no_press_bg_shape);
			yearButton.setBackgroundResource(R.drawable.ranking_year_nopress_bg_shape);
			
			dayButton.setTextColor(getResources().getColor(R.color.app_bg));
			weekButton.setTextColor(getResources().getColor(R.color.white));
			monthButton.setTextColor(getResources().getColor(R.color.white));
			yearButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			dayButton.setBackgroundResource(R.drawable.ranking_day_no_press_bg_shape);
			weekButton.setBackgroundResource(R.drawable.ranking_week_press_bg_shape);
			monthButton.setBackgroundResource(R.drawable.ranking_week_no_press_bg_shape);
			yearButton.setBackgroundResource(R.drawable.ranking_year_nopress_bg_shape);
			
			dayButton.setTextColor(getResources().getColor(R.color.white));
			weekButton.setTextColor(getResources().getColor(R.color.app_bg));
			monthButton.setTextColor(getResources().getColor(R.color.white));
			yearButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			dayButton.setBackgroundResource(R.drawable.ranking_day_no_press_bg_shape);
			weekButton.setBackgroundResource(R.drawable.ranking_week_no_press_bg_shape);
			monthButton.setBackgroundResource(R.drawable.ranking_week_press_bg_shape);
			yearButton.setBackgroundResource(R.drawable.ranking_year_nopress_bg_shape);
			
			dayButton.setTextColor(getResources().getColor(R.color.white));
			weekButton.setTextColor(getResources().getColor(R.color.white));
			monthButton.setTextColor(getResources().getColor(R.color.app_bg));
			yearButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			dayButton.setBackgroundResource(R.drawable.ranking_day_no_press_bg_shape);
			weekButton.setBackgroundResource(R.drawable.ranking_week_no_press_bg_shape);
			monthButton.setBackgroundResource(R.drawable.ranking_week_no_press_bg_shape);
			yearButton.setBackgroundResource(R.drawable.ranking_year_press_bg_shape);
			
			dayButton.setTextColor(getResources().getColor(R.color.white));
			weekButton.setTextColor(getResources().getColor(R.color.white));
			monthButton.setTextColor(getResources().getColor(R.color.white));
			yearButton.setTextColor(getResources().getColor(R.color.app_bg));
			break;
		default:
			break;
		}
			
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Syncing currentPage here makes the next automatic tick continue from a page the user
		// swiped to. Without it, the pager would jump back to the scheduler's old position.
		currentPage = arg0;
		// Example: with lastPage 0 and page 2 selected, dot 0 becomes normal, dot 2 becomes
		// focused, and lastPage becomes 2.
		dotViews.get(lastPage).setBackgroundResource(R.drawable.dot_normal);
		dotViews.get(arg0).setBackgroundResource(R.drawable.dot_focused);
		
		lastPage = arg0;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The scheduler is null when no ads were loaded. Shutting it down stops further periodic
		// ticks, so no more page moves are posted after the activity stops.
		if(scheduler != null)
			scheduler.shutdown();
	}
}
