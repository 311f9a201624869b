/*
 * Pull-to-refresh container. A header view is inserted as the first child and hidden by a negative
 * top margin; the content, a ListView or ScrollView, is read as the second child.
 * onInterceptTouchEvent takes over a downward drag only when that content is at its top.
 * onTouchEvent then moves the header by changing its topMargin, and on release either starts a
 * refresh or hides the header again. Every animated move goes through a Scroller that
 * computeScroll reads on each draw, and the refreshing flag turns touch handling off until
 * finishRefresh.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

import java.util.Calendar;

public class RefreshableView extends LinearLayout {
	
	/** 头布局隐藏时的topMargin */
	private int hiddenTopMargin = -115;
	/** 上次触摸点Y */
	private int lastTouchY;
	/** 是否滚动并锁定 */
	private boolean touchLocked = false;
	/** 是否正在刷新 */
	private boolean refreshing = false;
	/** 是否启用刷新功能 */
	private boolean refreshEnabled = true;
	/** 计时文字单位：天/小时/分钟 */
	private TextView timeText;
	/** 上次刷新时间 */
	private Calendar lastRefreshTime;
	/** 头布局 */
	private View headerView;
	/** 刷新进度条 */
	private ProgressBar progressBar;
	/** 刷新提示文字 */
	private TextView hintText;
	/** 滑动Scroller */
	private android.widget.Scroller scroller;
	/** 刷新监听器 */
	private RefreshListener refreshListener;
	/** 刷新时间布局 */
	private LinearLayout timeLayout;
	private Context context;

	private String releaseText;
	
	/**
	 * Time of the last intercepted down; each move measures its gap from it to decide whether to
	 * intercept.
	 */
	private long downTime;
	private long moveTime;
	private long moveInterval;
	
	/**
	 * 刷新回调接口
	 */
	public interface RefreshListener {
		/**
		 * Called when a release past the threshold starts the header animating to a margin of 0;
		 * touch handling stays off until finishRefresh is called.
		 */
		public void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RefreshableView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 
	 * @param distance
	 *            下拉距离
	 */
	private void pullHeader(int distance) {
		// Downward steps are damped to 30% and upward ones to 90%, and the compound assignment
		// truncates the float result; e.g. a 10-pixel drag down adds 3 pixels to the margin.
		LayoutParams layoutParams = (LayoutParams) headerView
				.getLayoutParams();
		if (distance > 0) {
			layoutParams.topMargin += distance * 0.3f;
			headerView.setLayoutParams(layoutParams);
			headerView.invalidate();
			invalidate();
		} else {
			// An upward step is applied only if it keeps the margin at or above the hidden value;
			// at margin -110 a -10 step gives -119, so the step is dropped entirely rather than
			// clamped.
			int realDistance = (int) (layoutParams.topMargin + distance * 0.9f);
			Log.i("aa", String.valueOf(realDistance));
			if (realDistance >= hiddenTopMargin) {
				layoutParams.topMargin += distance * 0.9f;
				headerView.setLayoutParams(layoutParams);
				headerView.invalidate();
				invalidate();
			}
		}

		timeText.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// A positive margin means the header has been pulled fully into view and beyond;
		// handleRelease uses the same threshold to start a refresh.
		if (layoutParams.topMargin > 0) {
			hintText.setText(R.string.refresh_release_text);
		} else {
			hintText.setText(R.string.refresh_down_text);
		}
	}

	private void initView() {
		lastRefreshTime = Calendar.getInstance();
		scroller = new android.widget.Scroller(context);
		headerView = View.inflate(context, R.layout.view_refresh_top, null);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
		hintText = (TextView) headerView.findViewById(R.id.refresh_hint);
		timeText = (TextView) headerView.findViewById(R.id.refresh_time);
		timeLayout = (LinearLayout) headerView
				.findViewById(R.id.refresh_time_layout);
		// A height of 115 with a margin of -115 places the header just above the visible area, and
		// adding it first makes it child 0, ahead of the content that isListAtTop reads at index
		// 1.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, -hiddenTopMargin);
		layoutParams.topMargin = hiddenTopMargin;
		layoutParams.gravity=Gravity.CENTER;
		addView(headerView, layoutParams);

		// 获得releaseText文字
		releaseText = context.getResources().getString(
				R.string.refresh_release_text);
	}

	/**
	 * 计算距现在上次刷新的时间，并显示
	 */
	private void updateRefreshTime() {
		timeLayout.setVisibility(View.VISIBLE);
		Calendar calendar = Calendar.getInstance();
		// Each count is the whole elapsed time divided by that unit, and the largest nonzero one
		// is shown: after 90 minutes, days is 0 and hours is 1, so the hour form is used. Under
		// one minute no branch runs and the previous text stays.
		long timeMillis = calendar.getTimeInMillis()
				- lastRefreshTime.getTimeInMillis();
		int days = new Long(timeMillis / DateUtils.DAY_IN_MILLIS).intValue();
		int hours = new Long(timeMillis / DateUtils.HOUR_IN_MILLIS).intValue();
		int minutes = new Long(timeMillis / DateUtils.MINUTE_IN_MILLIS)
				.intValue();

		if (days != 0) {
			timeText.setText(new StringBuilder(String.valueOf(days)).append(
					"\u5929").toString());
		} else if (hours != 0) {
			timeText.setText(new StringBuilder(String.valueOf(hours)).append(
					"\u5c0f\u65f6").toString());
		} else if (minutes != 0) {
			timeText.setText(new StringBuilder(String.valueOf(minutes))
					.append("\u5206\u949f").toString());
		}
	}

	/**
	 * 释放屏幕时
	 */
	private void handleRelease() {
		LayoutParams layoutParams = (LayoutParams) headerView
				.getLayoutParams();
		Log.i("RefreshableView", "fling()" + layoutParams.topMargin);
		if (layoutParams.topMargin > 0) {
			startRefresh();
		} else {
			resetHeader();
		}
	}

	/**
	 * 开始刷新，并通知监听器
	 */
	private void startRefresh() {
		int distance = ((LayoutParams) headerView.getLayoutParams()).topMargin;
		timeLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		// Animates the margin from its current value to 0, leaving the header fully shown during
		// the refresh.
		scroller.startScroll(0, distance, 0, 0 - distance);
		invalidate();

		// Without a listener, refreshing stays false, so touch handling continues while the header
		// is shown.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
			refreshing = true;
		}
	}

	/**
	 * 重置头部位置
	 */
	private void resetHeader() {
		int distance = ((LayoutParams) headerView.getLayoutParams()).topMargin;
		// The delta is a fixed -115, not the gap to the hidden position; computeScroll clamps the
		// result, so from margin -40 the target -155 ends at -115.
		scroller.startScroll(0, distance, 0, hiddenTopMargin);
		invalidate();
	}

	/**
	 * 是否滚动到顶部
	 * 
	 * @return
	 */
	private boolean isListAtTop() {
		// Child 1 is the content; any other type, or having no content, counts as not at top.
		if (getChildCount() > 1) {
			View view = getChildAt(1);
			if (view instanceof ListView) {
				View first = ((ListView) view).getChildAt(0);
				if (first == null) {
					return true;
				}
				int top = first.getTop();
				int pad = ((ListView) view).getListPaddingTop();
				// The first row must sit within 3 pixels of the list's top padding and be item 0;
				// an empty list counts as at top.
				if ((Math.abs(top - pad)) < 3
						&& ((ListView) view).getFirstVisiblePosition() == 0) {
					return true;
				} else {
					return false;
				}
			} else if (view instanceof ScrollView) {
				if (((ScrollView) view).getScrollY() == 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 刷新结束，停止刷新
	 */
	public void finishRefresh() {
		Log.i("RefreshableView","\u6267\u884c\u4e86=====finishRefresh");
		int top = ((LayoutParams) headerView.getLayoutParams()).topMargin;
		timeText.setVisibility(View.VISIBLE);
		// Moves from the current margin, normally 0 while refreshing, down by the header height
		// back to hidden; the timestamp set below is what updateRefreshTime measures from.
		scroller.startScroll(0, top, 0, hiddenTopMargin);
		invalidate();
		refreshing = false;
		// 记录时间
		lastRefreshTime = Calendar.getInstance();
	}

	@Override
	public void computeScroll() {
		// Runs during each draw. While the animation is active it copies the scroller's Y into the
		// margin, and invalidate schedules the next frame until computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			int distance = scroller.getCurrY();
			LayoutParams layoutParams = (LayoutParams) headerView
					.getLayoutParams();
			layoutParams.topMargin = Math.max(distance, hiddenTopMargin);
			headerView.setLayoutParams(layoutParams);
			headerView.invalidate();
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int event = ev.getAction();
		int y = (int) ev.getRawY();
		// While disabled or refreshing, events pass straight to the children.
		if (!refreshEnabled || refreshing) {
			return false;
		}
		switch (event) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			Log.e("refreshable", "down");
			// 记录触摸点坐标
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			moveTime = System.currentTimeMillis();
			moveInterval =  moveTime- downTime;
			Log.e("refreshable", "move");
			// 滑动距离
			int distance = y - lastTouchY;
			// 记录触摸点坐标
			lastTouchY = y;
			// A step of more than 6 pixels down with the content at its top hands the rest of the
			// gesture to onTouchEvent.
			if (distance > 6 && isListAtTop()) {
				return true;
			}
			Log.e("refreshtime", moveInterval+"");
			// A downward move arriving more than 120 ms after the down is also intercepted when the
			// content is at its top.
			if (moveInterval >120 && distance > 0 && isListAtTop()) {
				return true;
			}else {
				return false;
			}
		case MotionEvent.ACTION_UP:
			Log.e("refreshable", "up");
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		if (!refreshEnabled || refreshing) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 首先拦截down事件,记录y坐标
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("RefreshableView", "ACTION_MOVE");
			// deltaY > 0 是向下运动,< 0是向上运动
			int deltaY = y - lastTouchY;
			if ((deltaY < 6 && deltaY > -1) || !touchLocked) {
				updateRefreshTime();
				pullHeader(deltaY);
			}
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
			Log.i("RefreshableView", "ACTION_UP");
			handleRelease();
			break;
		}
		// Returning true keeps the remaining events of the gesture coming here.
		return true;
	}
	
	/**
	 * 设置是否启用刷新功能
	 * 
	 * @param refreshEnabled
	 */
	public void setRefreshEnabled(boolean refreshEnabled) {
		// Takes effect from the next touch event; an animation already running is not stopped.
		this.refreshEnabled = refreshEnabled;

	}

	/**
	 * 设置刷新监听器
	 * 
	 * @param refreshListener
	 */

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

}
