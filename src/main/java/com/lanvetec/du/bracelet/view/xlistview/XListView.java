/*
 * ListView with a resizable header for pull-to-refresh and an optional footer for load-more, both
 * inflated from the same layout. onTouchEvent tracks raw Y steps. At the top, downward moves grow
 * the header by dy / 1.8, and a release at or past refreshHeight sets refreshing and calls
 * onRefresh; a shorter release collapses the header. With the last row visible, upward travel adds
 * up in pullUpDistance, and a release past refreshHeight calls startLoadMore. Footer clicks and
 * the idle-at-end auto load take the same path. The flags stay set until stopRefresh or
 * stopLoadMore.
 */
package com.lanvetec.du.bracelet.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

/**
 * 下拉刷新、上拉加载的ListView：列表在顶部时下拉超过头部高度松开回调onRefresh；
 * 底部"加载更多"被点击、在底部上拉，或开启自动加载时滚到最后，回调onLoadMore。
 * 调用方完成后调用stopRefresh/stopLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout headerContainer;
	private final View headerView;
	private final View footerView;
	/**
	 * Starts at 60dp; onWindowFocused can replace it with the header content's measured height.
	 */
	private int refreshHeight;
	private XListViewListener listener;
	/**
	 * Pull refresh is on by default; pull load is off, with no footer attached, until
	 * setPullLoadEnable(true).
	 */
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean autoLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Records whether the footer is attached, so adding and removing it are never repeated.
	 */
	private boolean footerAdded;
	/**
	 * −1 means no gesture is being tracked; the next event becomes the new starting point.
	 */
	private float lastY = -1;
	/**
	 * Upward finger travel in pixels while the last row is visible, reset on each down event.
	 */
	private float pullUpDistance;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		LayoutInflater inflater = LayoutInflater.from(context);
		headerContainer = new LinearLayout(context);
		headerView = inflater.inflate(R.layout.views_refresh_header, headerContainer, false);
		headerContainer.addView(headerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerContainer, null, false);
		// Inflated without a parent; the footer joins the list only through setPullLoadEnable.
		footerView = inflater.inflate(R.layout.views_refresh_header, null);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterText(R.string.views_pull_load);
		// Calls super so the view registers itself as its own scroll listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
		if (!enable) {
			// Disabling pull refresh also collapses a header that is currently open.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnable = enable;
		if (enable && !footerAdded) {
			addFooterView(footerView);
			footerAdded = true;
		} else if (!enable && footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		this.autoLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		TextView timeView = (TextView) headerView.findViewById(R.id.views_refresh_time);
		timeView.setText(getResources().getString(R.string.views_last_update, time));
		timeView.setVisibility(VISIBLE);
	}

	/** 窗口获得焦点后按头部内容的实际高度确定下拉刷新的距离 */
	public void onWindowFocused() {
		// Measuring unconstrained gives the content's natural height, regardless of the 0 height
		// set in its layout params.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A zero result leaves the previous distance in place.
		if (headerView.getMeasuredHeight() > 0) {
			refreshHeight = headerView.getMeasuredHeight();
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is active.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterText(R.string.views_pull_load);
		}
	}

	private void startLoadMore() {
		// Allows one load at a time, none during a refresh, and none while pull load is off, which
		// means footer clicks are ignored then.
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		setFooterText(R.string.views_loading_more);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Resets the starting point on a down event and on the first event after a release, so a
		// gesture whose down event was missed still has a valid start.
		if (lastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			pullUpDistance = 0;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				int headerHeight = headerView.getLayoutParams().height;
				// Continuing while the header is open lets upward moves shrink it. Example: a 36
				// px move down grows the header by 20 px.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (dy > 0 || headerHeight > 0)) {
					setHeaderHeight((int) Math.max(0, headerHeight + dy / 1.8f));
					setHeaderText(headerView.getLayoutParams().height >= refreshHeight
							? R.string.views_release_refresh : R.string.views_pull_refresh);
					// Consuming the event stops the list from scrolling while the header is being
					// pulled.
					return true;
				}
				// getCount includes the header and footer rows, so this tests whether the very
				// last row is visible.
				if (getLastVisiblePosition() >= getCount() - 1) {
					// dy is negative when the finger moves up, so subtracting it adds up upward
					// travel. Example: three moves of −40 give 120.
					pullUpDistance -= dy;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// A release with the header open is handled as a refresh and never also starts a
				// load.
				if (!refreshing && headerView.getLayoutParams().height > 0) {
					if (pullRefreshEnable && headerView.getLayoutParams().height >= refreshHeight) {
						refreshing = true;
						setHeaderHeight(refreshHeight);
						setHeaderText(R.string.views_refreshing);
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				} else if (pullUpDistance >= refreshHeight) {
					startLoadMore();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** 自动加载只在用户滚动停在列表末尾时触发，数据刷新引起的布局不触发 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Header and footer rows are excluded, so an empty list never auto-loads.
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && dataCount > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	private void setHeaderHeight(int height) {
		headerView.getLayoutParams().height = height;
		headerView.requestLayout();
	}

	private void setHeaderText(int textId) {
		((TextView) headerView.findViewById(R.id.views_refresh_text)).setText(textId);
		// The spinner follows the refreshing flag at call time, which is why refreshing is set
		// before the refreshing text is shown.
		headerView.findViewById(R.id.views_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
	}

	private void setFooterText(int textId) {
		((TextView) footerView.findViewById(R.id.views_refresh_text)).setText(textId);
		// Likewise, loading is set before the loading text and cleared before the idle text, so
		// the spinner matches.
		footerView.findViewById(R.id.views_refresh_progress).setVisibility(loading ? VISIBLE : GONE);
	}
}
