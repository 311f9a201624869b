/*
 * Holds one flat item list that is filled page by page through a PageRefreshHandler. refresh and
 * loadNextPage set a loading flag and ask the handler for a page. The handler answers with
 * onPageLoaded or onPageFailed, and both clear the flag and notify observers. Page 1 or lower
 * replaces the list, while higher pages are appended.
 */
package com.lanvetec.du.bracelet.view.refresh;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页刷新适配器：数据按页从PageRefreshHandler取得，第1页替换全部数据，之后的页追加在后面。
 * 子类只需实现getView，用getItem取数据
 */
public abstract class PageAndRefreshBaseAdapter extends BaseAdapter {

	private final PageRefreshHandler handler;
	private final List<Object> items = new ArrayList<Object>();
	/**
	 * Number of the last delivered page; the next request asks for loadedPage + 1, so it starts at
	 * 0 and requests page 1.
	 */
	private int loadedPage;
	/**
	 * Starts true so that the first loadNextPage is allowed before any page has reported.
	 */
	private boolean hasMore = true;
	private boolean loading;

	public PageAndRefreshBaseAdapter(PageRefreshHandler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeIndex(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	/** 重新加载第1页 */
	public void refresh() {
		// One request at a time: a refresh that arrives while any page is loading is dropped, not
		// queued.
		if (!loading) {
			loading = true;
			handler.loadPage(1, this);
		}
	}

	/** 还有数据时加载下一页 */
	public void loadNextPage() {
		if (!loading && hasMore) {
			loading = true;
			handler.loadPage(loadedPage + 1, this);
		}
	}

	public boolean hasMore() {
		return hasMore;
	}

	public boolean isLoading() {
		return loading;
	}

	public void onPageLoaded(int pageNo, List<?> pageItems, boolean hasMore) {
		loading = false;
		// Example: after pages 1 to 3 with 10 items each, a refresh delivering page 1 with 10
		// items leaves 10 items, and loadedPage returns to 1.
		if (pageNo <= 1) {
			items.clear();
		}
		if (pageItems != null) {
			items.addAll(pageItems);
		}
		loadedPage = pageNo;
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

	public void onPageFailed() {
		// A failure keeps the items and loadedPage, so the next loadNextPage asks for the same
		// page again; the notification lets observers hide progress views.
		loading = false;
		notifyDataSetChanged();
	}
}
