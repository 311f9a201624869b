/*
 * SwipeMenuListView with a pull-to-refresh header and a load-more footer, both driven by a
 * PageAndRefreshBaseAdapter. Setting such an adapter registers an observer and loads page 1. After
 * that, whenever the adapter notifies while not loading, the header collapses and the footer
 * hides. At the top, a downward drag grows the header by half the finger movement; releasing at
 * 60dp or more starts a refresh, and anything less collapses it. When enabled, scrolling to the
 * end while more data exists shows the footer and requests the next page.
 */
package com.lanvetec.du.bracelet.view.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuListView;

/**
 * 分页、下拉刷新、左滑菜单的列表。第0行是刷新头部：在顶部下拉超过头部高度松开时刷新第1页；
 * 滚到最后一项且还有数据时加载下一页。设置PageAndRefreshBaseAdapter时加载第1页
 */
public class PageAndRefreshListView extends SwipeMenuListView {

	private final View headerView;
	private final View footerView;
	/**
	 * 60dp converted to pixels: the header height that a release must reach to refresh.
	 */
	private final int refreshHeight;
	private PageAndRefreshBaseAdapter pageAdapter;
	/**
	 * Both switches default to false and are turned on only through their setters.
	 */
	private boolean refreshable;
	private boolean pageDemandingEnable;
	/**
	 * Set once a downward vertical drag starts at the top; later moves keep resizing the header,
	 * even upward, so the user can shrink it again.
	 */
	private boolean pulling;
	private float downX;
	private float downY;
	private float lastY;

	/**
	 * Runs on every notifyDataSetChanged, including those from onPageLoaded and onPageFailed,
	 * which clear loading first; while a request is still pending, the indicators stay as they
	 * are.
	 */
	private final DataSetObserver loadObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (!pageAdapter.isLoading()) {
				setHeaderHeight(0);
				footerView.setVisibility(GONE);
			}
		}
	};

	public PageAndRefreshListView(Context context) {
		this(context, null);
	}

	public PageAndRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout headerContainer = new LinearLayout(context);
		// The header sits inside a container with height 0, so it starts hidden; the container
		// becomes a non-selectable list row 0.
		headerView = inflater.inflate(R.layout.views_refresh_header, headerContainer, false);
		headerContainer.addView(headerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerContainer, null, false);
		LinearLayout footerContainer = new LinearLayout(context);
		// The footer reuses the header layout, with the load-more text and spinner set once, and
		// stays hidden until a page request.
		footerView = inflater.inflate(R.layout.views_refresh_header, footerContainer, false);
		((TextView) footerView.findViewById(R.id.views_refresh_text)).setText(R.string.views_loading_more);
		footerView.findViewById(R.id.views_refresh_progress).setVisibility(VISIBLE);
		footerView.setVisibility(GONE);
		footerContainer.addView(footerView);
		addFooterView(footerContainer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// totalItemCount includes the header and footer rows, so this fires once the
				// footer row scrolls into view; the adapter's own checks are repeated here so the
				// footer is shown only when a request will actually go out.
				if (pageDemandingEnable && pageAdapter != null && pageAdapter.getCount() > 0
						&& pageAdapter.hasMore() && !pageAdapter.isLoading()
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					footerView.setVisibility(VISIBLE);
					pageAdapter.loadNextPage();
				}
			}
		});
	}

	/** 滚到底部时是否加载下一页 */
	public void setPageDemandingEnable(boolean enable) {
		this.pageDemandingEnable = enable;
	}

	/** 是否可下拉刷新 */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches the observer from the previous adapter so that it no longer drives this view's
		// header and footer.
		if (pageAdapter != null) {
			pageAdapter.unregisterDataSetObserver(loadObserver);
		}
		// Adapters of other types are still displayed, but refresh and paging are disabled for
		// them.
		pageAdapter = adapter instanceof PageAndRefreshBaseAdapter ? (PageAndRefreshBaseAdapter) adapter : null;
		super.setAdapter(adapter);
		if (pageAdapter != null) {
			pageAdapter.registerDataSetObserver(loadObserver);
			// Loads page 1 as soon as the adapter is attached.
			pageAdapter.refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				lastY = downY;
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// dy is the step since the previous event, while the vertical test compares the
				// total movement since the down event.
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				boolean vertical = Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX);
				if (refreshable && pageAdapter != null && !pageAdapter.isLoading()
						&& getFirstVisiblePosition() == 0 && (pulling || (dy > 0 && vertical))) {
					pulling = true;
					// Halving the movement adds resistance. Example: with the header at 40 px and
					// a 30 px move down, it becomes 55 px; moving up shrinks it, but never below
					// 0.
					int height = (int) Math.max(0, headerView.getLayoutParams().height + dy / 2);
					setHeaderHeight(height);
					((TextView) headerView.findViewById(R.id.views_refresh_text)).setText(
							height >= refreshHeight ? R.string.views_release_refresh : R.string.views_pull_refresh);
					// Consuming the event stops the list from scrolling while the header is being
					// pulled.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					// Example at 3x density, where refreshHeight is 180 px: a header at 200 px
					// snaps to 180, shows the spinner and refreshes; a header at 120 px collapses.
					if (headerView.getLayoutParams().height >= refreshHeight) {
						setHeaderHeight(refreshHeight);
						((TextView) headerView.findViewById(R.id.views_refresh_text)).setText(R.string.views_refreshing);
						headerView.findViewById(R.id.views_refresh_progress).setVisibility(VISIBLE);
						pageAdapter.refresh();
					} else {
						setHeaderHeight(0);
					}
					// A copied cancel event makes the list drop the pressed row and scroll state
					// of this gesture, so the release does not become a click. The copy is
					// recycled because it was obtained from the pool.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// The spinner is hidden whenever the header collapses, so the next pull starts without it.
		if (height == 0) {
			headerView.findViewById(R.id.views_refresh_progress).setVisibility(GONE);
		}
		headerView.getLayoutParams().height = height;
		headerView.requestLayout();
	}
}
