/*
 * GridView that asks an OnLoadMoreListener for the next page once scrolling brings the last item
 * into view. The caller drives two flags: setHasMoreItems after each page, and
 * setloadMoreProgressBar(false) when a page has finished. loadMore sets the loading flag itself,
 * so no second request goes out until the caller clears it. Subclasses can override isEndVisible
 * to require a stricter end-of-content test.
 */
package com.lanvetec.du.bracelet.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 分页GridView：滑到最后一项且还有数据、当前没在加载时，通过OnLoadMoreListener请求下一页
 */
public class PagingGridView extends GridView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	/**
	 * Starts false, so nothing loads until the caller reports more data with
	 * setHasMoreItems(true).
	 */
	private boolean hasMoreItems;
	private boolean loading;

	public PagingGridView(Context context) {
		super(context);
		init();
	}

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// AbsListView keeps a single scroll listener, so a later setOnScrollListener call replaces
		// this paging trigger.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: with 20 items, first visible 14 and 6 visible, 14 + 6 = 20 reaches the
				// total and triggers a load; an empty grid never triggers.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& isEndVisible()) {
					loadMore();
				}
			}
		});
	}

	/** 最后一项是否真正显示在屏幕上；可滚动的GridView由onScroll判断即可 */
	protected boolean isEndVisible() {
		return true;
	}

	/** 还有下一页且没在加载时请求下一页 */
	protected void loadMore() {
		// loading is set before the callback, so further scroll events and re-entrant calls are
		// ignored until setloadMoreProgressBar(false).
		if (hasMoreItems && !loading && loadMoreListener != null) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	public void setPagingableListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	/** true：正在加载下一页；false：本页已加载完 */
	public void setloadMoreProgressBar(boolean loading) {
		this.loading = loading;
	}
}
