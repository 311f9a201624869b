/*
 * A single-callback page source. Until the implementation answers with onPageLoaded or
 * onPageFailed, the adapter stays in its loading state and ignores further requests.
 */
package com.lanvetec.du.bracelet.view.refresh;

/**
 * 分页数据来源：PageAndRefreshBaseAdapter要第pageNo页（从1开始，1即刷新）时调用loadPage，
 * 实现方取到数据后在主线程调用adapter.onPageLoaded(pageNo, 数据, 是否还有下一页)，失败时调用adapter.onPageFailed()
 */
public interface PageRefreshHandler {

	void loadPage(int pageNo, PageAndRefreshBaseAdapter adapter);
}
