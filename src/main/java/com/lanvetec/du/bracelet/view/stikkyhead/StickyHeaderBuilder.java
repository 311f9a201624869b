/*
 * Pins a header view over a CustomScrollView. build posts a task that pads the top of the scroll
 * content by the header's height, so the content starts below the header. It also installs a
 * scroll listener that moves the header up with the content until only minHeight remains visible.
 * setHeader must come before build, because build looks up the header in root.
 */
package com.lanvetec.du.bracelet.view.stikkyhead;

import android.view.View;
import android.view.ViewGroup;

/**
 * 粘性头部：头部盖在滚动视图上，滚动内容顶部留出头部的高度；
 * 滚动时头部随内容上移，最多移到只剩minHeight的高度，之后停在顶部
 */
public class StickyHeaderBuilder {

	private final CustomScrollView scrollView;
	private int headerId;
	private ViewGroup root;
	private int minHeight;

	private StickyHeaderBuilder(CustomScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public static StickyHeaderBuilder with(CustomScrollView scrollView) {
		return new StickyHeaderBuilder(scrollView);
	}

	public StickyHeaderBuilder setHeader(int headerId, ViewGroup root) {
		this.headerId = headerId;
		this.root = root;
		return this;
	}

	/** @param minHeight 头部收起后保留的高度(px) */
	public StickyHeaderBuilder setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		return this;
	}

	/**
	 * Replaces any scroll listener set earlier on the same CustomScrollView.
	 */
	public void build() {
		final View header = root.findViewById(headerId);
		// Posting defers the padding until after layout, when the header has a real height.
		header.post(new Runnable() {
			@Override
			public void run() {
				View content = scrollView.getChildAt(0);
				content.setPadding(content.getPaddingLeft(), header.getHeight(),
						content.getPaddingRight(), content.getPaddingBottom());
			}
		});
		scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// Example: with a 300 px header and minHeight 100, scrollY 150 moves it by −150,
				// scrollY 500 is capped at −200, and a negative overscroll gives 0.
				int maxShift = Math.max(0, header.getHeight() - minHeight);
				header.setTranslationY(-Math.min(Math.max(0, scrollY), maxShift));
			}
		});
	}
}
