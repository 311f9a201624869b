/*
 * Shows a step-count leaderboard with three parts: an auto-rotating ad banner, the user's own rank
 * card, and a paged list of ranked users for a day, week, month or year period. initData builds
 * the views, loads the ads, and fills the own-rank card only when a device address is stored and
 * the Bluetooth service reports a connection; otherwise it shows a placeholder. It then requests
 * the first list page. The fields pageNo, loadingMore, timeType and rankList are shared between
 * the pull handlers and loadRankList's callback, which uses loadingMore to decide whether to
 * replace or append rows. For the banner, a background executor advances currentPage and posts to
 * pageHandler, which moves the pager on the main thread; onPageSelected keeps the dots and
 * currentPage in step.
 */
package com.lanvetec.du.bracelet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.constant.RankTimeType;
import com.lanvetec.du.bracelet.activity.RankingSearchActivity;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinGoodsInfoActivity;
import com.lanvetec.du.bracelet.adpter.AdvPageAdper;
import com.lanvetec.du.bracelet.adpter.RankAdapter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.bean.DuCoinDavImgListInfo;
import com.lanvetec.du.bracelet.bean.RankPersonInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.MyListView;
import com.lanvetec.du.bracelet.view.PullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 排行榜界面
 */
public class RankingFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdvPageAdper.OnAdvPicClickImpl, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Pull-to-refresh container. A header pull reloads page 1 through onHeaderRefresh, and a
     * footer pull asks onFooterRefresh for the next page.
     */
    @ViewInject(R.id.rank_scroll)
    PullToRefreshView refreshView;

    @ViewInject(R.id.rank_lv)
    private MyListView rankListView;

    @ViewInject(R.id.action_title)
    private TextView titleView;

    @ViewInject(R.id.action_right_img)
    private ImageView rightImageView;

    @ViewInject(R.id.rank_vp)
    ViewPager advPager;

    /**
     * The rank number, name, steps and picture views make up the user's own rank card, which is
     * filled by either showMyRank or showNoData.
     */
    @ViewInject(R.id.rank_number)
    private TextView rankNumberView;

    @ViewInject(R.id.rank_name)
    private TextView rankNameView;

    @ViewInject(R.id.rank_steps)
    private TextView rankStepsView;

    @ViewInject(R.id.rank_pic)
    private ImageView rankPicView;

    /**
     * The six indicator dots are added to dotViews in initViews in this order, so dot i matches
     * banner page i.
     */
    @ViewInject(R.id.rank_dot0)
	private View dotView0;

	@ViewInject(R.id.rank_dot1)
	private View dotView1;

	@ViewInject(R.id.rank_dot2)
	private View dotView2;

	@ViewInject(R.id.rank_dot3)
	private View dotView3;

	@ViewInject(R.id.rank_dot4)
	private View dotView4;

	@ViewInject(R.id.rank_dot5)
	private View dotView5;

	/**
	 * The four period buttons; switchTimeType gives one the pressed look and the others the plain
	 * look.
	 */
	@ViewInject(R.id.rank_day_btn)
	private Button dayButton;

	@ViewInject(R.id.rank_week_btn)
	private Button weekButton;

	@ViewInject(R.id.rank_month_btn)
	private Button monthButton;

	@ViewInject(R.id.rank_year_btn)
	private Button yearButton;

    /**
     * Built around rankList itself, so every change to rankList is followed by refreshDate to
     * redraw the list.
     */
    private RankAdapter mAdapter;

    /** * 定时轮播图片，需要和下面的Handler配合使用 */
 	private ScheduledExecutorService scrollExecutor;
 	/** 当前轮播页 */
 	int currentPage = 0;
 	/** 上一轮播页 */
 	private int lastPage = 0;
 	/**
 	 * Created with no Looper argument, so it binds to the thread that creates the fragment; this
 	 * lets ScrollTask, which runs on an executor thread, move the pager on the UI thread.
 	 */
 	private Handler pageHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			advPager.setCurrentItem(currentPage);
 		}
 	};

 	/** 消息下圆点 */
 	private List<View> dotViews = new ArrayList<View>();
 	/** 已显示的圆点 */
 	private List<View> selectedDotViews = new ArrayList<View>();

 	/**
 	 * One ImageView per banner page; its size is the modulus ScrollTask uses to wrap currentPage.
 	 */
 	private List<ImageView> advImages = new ArrayList<ImageView>();

 	/**
 	 * 1-based number of the last list page requested. It is reset to 1 on a reload, raised on
 	 * load-more, and lowered again when a load-more fails so that the same page is asked for next
 	 * time.
 	 */
 	int pageNo = 1;

 	private int pageSize = 10;

 	/**
 	 * Every row loaded so far; the adapter shares this list.
 	 */
 	List<RankPersonInfo> rankList = new ArrayList<RankPersonInfo>();
 	/**
 	 * Scratch buffer holding one load-more page before it is appended to rankList.
 	 */
 	List<RankPersonInfo> moreRankList = new ArrayList<RankPersonInfo>();

 	/**
 	 * Replaced by the parsed ad list; onAdvClick indexes into it by pager position.
 	 */
 	List<DuCoinDavImgListInfo> advList = new ArrayList<DuCoinDavImgListInfo>();

 	/**
 	 * Period sent with both rank requests; its values 0 to 3 match the cases in switchTimeType.
 	 */
 	private int timeType = 0;

 	/** 默认设备地址为空，否则以绑定设备地址为准 */
 	String deviceAddress = "";

 	/**
 	 * Tells loadRankList's callback whether to append a page (true) or replace the whole list
 	 * (false).
 	 */
 	boolean loadingMore = false;//是否正在加载更多

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void initData() {
    	// initViews must run first, because it fills dotViews, which showAdvImages indexes when
    	// the ads arrive.
    	initViews();
    	bindListeners();
    	deviceAddress = readString("address");
    	// The progress shown here is hidden by whichever of the ad or rank callbacks returns
    	// first.
    	showProgress();
    	loadAdvList();
    	// With no stored address or no connection, the own-rank card gets placeholder values;
    	// otherwise switchTimeType styles the day button and requests the user's own rank.
    	if ("".equals(deviceAddress) || !(ReceiveDeviceDataService.m_bConnected || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected)) {
			showNoData();
		} else {
    		//默认每日排名
        	switchTimeType(RankTimeType.DAY.intValue());
		}
    	// The list is requested in both cases, because the leaderboard does not depend on a bound
    	// device.
    	loadRankList(RankTimeType.DAY.intValue());
    }

    private void initViews() {
    	// The pager is given a width of screenWidth and half that as its height, which keeps a
    	// 2:1 ratio.
    	advPager.setLayoutParams(new FrameLayout.LayoutParams(
				screenWidth, screenWidth / 2));
    	titleView.setVisibility(View.VISIBLE);
    	titleView.setText("排行榜");
    	rightImageView.setVisibility(View.VISIBLE);
    	rightImageView.setVisibility(View.VISIBLE);
    	rightImageView.setImageResource(R.drawable.icon_search);

    	rankNumberView.setTextSize(18.0f);
    	rankNameView.setTextSize(18.0f);
    	rankStepsView.setTextSize(15.0f);

    	refreshView.setVisibility(View.VISIBLE);
    	// The adapter holds the rankList reference, so later clear and addAll calls on rankList
    	// change what it shows.
    	mAdapter = new RankAdapter(context, rankList);
    	rankListView.setAdapter(mAdapter);
    	rankListView.setFocusable(false);

    	dotViews.add(dotView0);
		dotViews.add(dotView1);
		dotViews.add(dotView2);
		dotViews.add(dotView3);
		dotViews.add(dotView4);
		dotViews.add(dotView5);
    }

    /**
     * Fetches the banner ads. Only tag 200 with a non-empty result builds pages and starts
     * rotation; any other tag, a failed response or a parse exception leaves the banner empty, and
     * the exception is printed but not rethrown.
     */
    private void loadAdvList() {
 		String auth = readString("dubracelet_auth");
 		BraceletApi.getAdvImages(context, auth, new ResponseCallback() {
 			@Override
 			public void onNetworkError() {
 				dismissProgress();
 				showToast("网络断开");
 			}

 			@Override
 			public void onResponse(boolean success, String content) {
 				dismissProgress();
 				if (success) {
 					// 获取列表成功
 					try {
 						JSONObject object = JSON.parseObject(content);
 						switch (object.getIntValue("tag")) {
 						case 200:// 获取列表成功
 							String result = object.getString("result");
 							advList = JSON.parseArray(result,
 									DuCoinDavImgListInfo.class);
 							if (advList != null && advList.size() > 0) {
 								showAdvImages(advList);
 								// Reached only when advList has at least one entry, so
 								// showAdvImages has added at least one view before ScrollTask
 								// first divides by advImages.size().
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
 		});
 	}

	private void bindListeners() {
		advPager.setOnPageChangeListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
	}

    private void showAdvImages(List<DuCoinDavImgListInfo> advList) {
 		// The loop stops at the shorter of advList and dotViews. With 8 ads only 6 pages and dots
 		// are made; with 3 ads, dots 3 to 5 keep their layout visibility.
 		for (int i = 0; i < advList.size() && i < dotViews.size(); i++) {
 			ImageView imageView = new ImageView(context);
 			String imgUrl = advList.get(i).getFilePath();
 			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
 			ImageLoader2.loadImage(context,
 					imgUrl, imageView);
 			advImages.add(imageView);// 把这轮要播放的图片放入集合中
 			// Each image shows the dot with the same index. dotViews holds six views, added in
 			// initViews, so ads past the sixth are not shown.
 			dotViews.get(i).setVisibility(View.VISIBLE);
 			selectedDotViews.add(dotViews.get(i));
 		}

 		// The adapter receives this fragment as its click listener, so a tap on a page reaches
 		// onAdvClick with that page's position.
 		AdvPageAdper advPageAdper = new AdvPageAdper(advImages, this);
 		advPager.setAdapter(advPageAdper);
 	}

	/**
	 * The first tick comes 1 second after scheduling, then one every 2 seconds, all on a single
	 * background thread.
	 */
	final void startAutoScroll() {
 		scrollExecutor = Executors.newSingleThreadScheduledExecutor();
 		// 每两秒切换一次图片显示
 		scrollExecutor.scheduleAtFixedRate(new ScrollTask(), 1, 2,
 				TimeUnit.SECONDS);
 	}

	private class ScrollTask implements Runnable {
 		@Override
 		public void run() {
 			synchronized (advPager) {
 				// Wraps around the page count. With 3 pages, currentPage goes 0, 1, 2, 0. If the
 				// user has swiped, it continues from the page onPageSelected stored.
 				currentPage = (currentPage + 1) % advImages.size();
 				pageHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
 			}
 		}
 	}

    @OnClick({ R.id.action_right_img, R.id.rank_day_btn, R.id.rank_week_btn, R.id.rank_month_btn, R.id.rank_year_btn, 2131099656 })
    public void onClick(View view) {
    	// The search icon opens the search screen. Each period button stores its period in
    	// timeType and reloads both the own rank and the list.
    	switch (view.getId()) {
		case R.id.action_right_img:
			openActivity(RankingSearchActivity.class);
			break;
		case R.id.rank_day_btn:
			timeType = RankTimeType.DAY.intValue();
			reloadRankList();
			break;
		case R.id.rank_week_btn:
			timeType = RankTimeType.WEEK.intValue();
			reloadRankList();
			break;
		case R.id.rank_month_btn:
			timeType = RankTimeType.MONTH.intValue();
			reloadRankList();
			break;
		case R.id.rank_year_btn:
			timeType = RankTimeType.YEAR.intValue();
			reloadRankList();
			break;

		default:
			break;
		}
    }

    /**
     * The argument only picks which button looks pressed, with app_bg text while the others get
     * white text. The own-rank request that follows reads the timeType field, so callers set that
     * field before calling.
     */
    private void switchTimeType(int type) {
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
		Log.e("type---->",timeType + "");
		String auth = readString("dubracelet_auth");
		Log.e("bizDeviceId",deviceAddress + "");
		Log.e("timeType",timeType + "");
		// The user's own rank is requested only with a stored address and a live connection;
		// otherwise the card falls back to placeholder values.
		if (!"".equals(deviceAddress) && (ReceiveDeviceDataService.m_bConnected || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected)) {
			BraceletApi.getMyRank(context, auth, deviceAddress, String.valueOf(timeType), "0592", new ResponseCallback() {

                @Override
                public void onResponse(boolean success, String content) {
                    Log.e("content",content);
                    if (success) {
                        JSONObject jsonObject = JSON.parseObject(content);
                        switch (jsonObject.getIntValue("tag")) {
                            case 200:// 排名成功
                                // Copies userName, rankSort, sportStep and imgUrl from the result
                                // object into a RankPersonInfo for showMyRank.
                                JSONObject result = jsonObject.getJSONObject("result");// 排名信息
                                RankPersonInfo rankPersonInfo = new RankPersonInfo();// 个人信息
                                rankPersonInfo.setRankName(result.getString("userName"));
                                rankPersonInfo.setRankNumber(result.getString("rankSort"));
                                rankPersonInfo.setRankSteps(result.getString("sportStep"));
                                rankPersonInfo.setRankPic(result.getString("imgUrl"));

                                showMyRank(rankPersonInfo);// 显示自己在排行榜上的信息

                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    showToast("网络断开");
                }
            });
		} else {
			showNoData();
		}
    }

    /**
     * An empty name falls back to the stored nickName, and it is left unchanged if that is empty
     * too. An empty picture URL is read as "not ranked": the rank is shown as 0, the steps come
     * from the stored total_step, and the avatar comes from the stored img or the default head.
     */
    private void showMyRank(RankPersonInfo rankPersonInfo) {
    	if ("".equals(rankPersonInfo.getRankName())) {
			if (!"".equals(readString("nickName"))) {
				rankNameView.setText(readString("nickName"));
			}
		} else {
			rankNameView.setText(rankPersonInfo.getRankName());
		}
    	rankNumberView.setText(rankPersonInfo.getRankNumber());
    	if ("".equals(rankPersonInfo.getRankPic())) {
			rankNumberView.setText("0");
			rankStepsView.setText(readInt("total_step") + "步");
			if ("".equals(readString("img"))) {
				rankPicView.setImageDrawable(getResources().getDrawable(
						R.drawable.head));
			} else {
				ImageLoader2.loadAvatarImage(context,
						readString("img"), rankPicView);
			}
		} else {
			rankStepsView.setText(rankPersonInfo.getRankSteps() + "步");
	    	ImageLoader2.loadAvatarImage(context, rankPersonInfo.getRankPic(), rankPicView);
		}
    	// Ends any footer spinner still running, as loadRankList's load-more path also does.
    	refreshView.onFooterRefreshComplete();
    }

	/**
	 * pageNo is reset so the first page of the new period is requested. switchTimeType runs before
	 * loadRankList so the buttons change at once, before either response arrives.
	 */
	private void reloadRankList() {
		pageNo = 1;
		showProgress();
    	switchTimeType(timeType);
    	loadRankList(timeType);
	}

    /**
     * Asks for page pageNo with 10 rows, the same as pageSize, which onFooterRefresh relies on to
     * decide whether more pages exist. Only tag 200 changes the list.
     */
    private void loadRankList(int timeType) {
    	String auth = readString("dubracelet_auth");
		BraceletApi.getRankList(context, auth, timeType + "", "0592", pageNo + "", "10", new ResponseCallback() {

			@Override
			public void onNetworkError() {
				dismissProgress();
				showToast("网络断开！");
				// A failed load-more restores pageNo, clears the flag and closes the footer
				// spinner so the user can pull again. A failed reload only shows the toast.
				if (loadingMore) {
					--pageNo;
					loadingMore = false;
					refreshView.onFooterRefreshComplete();
				}
			}

			@Override
			public void onResponse(boolean success, String content) {
				dismissProgress();
                try {
					if (success) {
                        JSONObject jsonObject = JSON.parseObject(content);
                        switch (jsonObject.getIntValue("tag")) {
                        case 200:// 查询排行成功
                            if (!loadingMore) {//刷新
                                JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("rows");
                                // Cleared before refilling, so a reload or a period switch
                                // replaces the old rows instead of adding to them.
                                rankList.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    RankPersonInfo rankPersonInfo = new RankPersonInfo();
                                    rankPersonInfo.setRankName(jsonArray.getJSONObject(i).getString("userName"));
                                    rankPersonInfo.setRankNumber(jsonArray.getJSONObject(i).getString("rankSort"));
                                    rankPersonInfo.setRankSteps(jsonArray.getJSONObject(i).getString("sportStep"));
                                    rankPersonInfo.setRankPic(jsonArray.getJSONObject(i).getString("imgUrl"));
                                    rankList.add(rankPersonInfo);
                                }
                                Log.e("mRanklSIt",rankList.toString());
                                //刷新排行榜
                                mAdapter.refreshDate(rankList);
                            } else {//加载更多
                                JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("rows");
                                moreRankList.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    RankPersonInfo rankPersonInfo = new RankPersonInfo();
                                    rankPersonInfo.setRankName(jsonArray.getJSONObject(i).getString("userName"));
                                    rankPersonInfo.setRankNumber(jsonArray.getJSONObject(i).getString("rankSort"));
                                    rankPersonInfo.setRankSteps(jsonArray.getJSONObject(i).getString("sportStep"));
                                    rankPersonInfo.setRankPic(jsonArray.getJSONObject(i).getString("imgUrl"));
                                    moreRankList.add(rankPersonInfo);
                                }
                                // An empty page adds nothing; the list is still redrawn and the
                                // footer closed.
                                if (moreRankList.size() != 0) {
                                    rankList.addAll(moreRankList);
                                }

                                loadingMore = false;//加载更多结束

                                //刷新排行榜
                                mAdapter.refreshDate(rankList);

                                refreshView.onFooterRefreshComplete();//加载完毕
                            }
                            break;
                        default:
                            break;
                        }
                    }
				} catch (JSONException e) {
                    // A parse failure during load-more lowers pageNo back, so the next footer pull
                    // asks for the same page again.
                    if (loadingMore) {
                        --pageNo;
                    }
                    Log.e("JSONException",e.toString());
                }
			}
		});
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    	pageNo = 1;
    	loadingMore = false;

    	deviceAddress = readString("address");
    	showProgress();

    	if ("".equals(deviceAddress) || !(ReceiveDeviceDataService.m_bConnected || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected)) {
			showNoData();
		} else {
        	switchTimeType(timeType);
		}
    	loadRankList(timeType);
    	// The header spinner closes after a fixed 1 second whether or not the responses have
    	// arrived. The success toast appears only when the own-rank request was made.
    	refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!"".equals(deviceAddress) && (ReceiveDeviceDataService.m_bConnected || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected)) {
					showToast("排行数据刷新成功!");
				}
				refreshView.onHeaderRefreshComplete();
			}
		}, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    	// A next page is requested only when every page so far came back full. With pageNo 2 and
    	// pageSize 10, 20 rows lead to page 3, while 17 rows mean a short last page, so the user
    	// gets the "no more" toast after 1 second.
    	if (rankList.size() >= pageNo * pageSize) {
    		pageNo++;
    		loadingMore = true;
    		loadRankList(timeType);
		} else {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast("没有更多排行数据!");
					refreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
    }

    /**
     * Placeholder card: rank 0, the stored nickname, the stored avatar or the default head, and a
     * "no data" steps label.
     */
    private void showNoData() {
    	rankNumberView.setText("0");
		rankNameView.setText(readString("nickName"));
		if ("".equals(readString("img"))) {
			rankPicView.setImageDrawable(getResources().getDrawable(
					R.drawable.head));
		} else {
			ImageLoader2.loadAvatarImage(context,
					readString("img"), rankPicView);
		}
		rankStepsView.setText("暂无数据");
    }

    @Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Storing the position lets ScrollTask continue from a page the user swiped to rather than
		// from its own count.
		currentPage = position;

		// Dims the previously focused dot before lighting the new one. The position is always
		// below the number of pages built, which is at most six, so it stays inside dotViews.
		dotViews.get(lastPage).setBackgroundResource(R.drawable.dot_normal);
		dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
		lastPage = currentPage;
	}

	@Override
	public void onAdvClick(int position) {
		// Pages were built from advList in order, so the pager position is also the index of the
		// ad whose bizGoodId is passed to the goods screen.
		if (null != advList && advList.size() > 0) {
			String bizGoodId = advList.get(position).getBizGoodId();
			Log.e("bizGoodId", bizGoodId + "  pos=" + position);
			Bundle bundle = new Bundle();
			bundle.putString("ducoin_goods_id", bizGoodId);
			openActivity(DuCoinGoodsInfoActivity.class, bundle);
		}
	}

	//当退出时关闭轮播
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The executor exists only if ads were loaded; shutting it down stops further periodic
		// runs, so no more messages reach pageHandler after the fragment is destroyed.
		if (scrollExecutor != null) {
			scrollExecutor.shutdown();
		}
	}
}
