/*
 * Grid meant to sit inside another scrolling view. It measures tall enough to lay out every row,
 * so paging cannot come from its own scrolling. Instead it listens to view-tree scroll changes
 * while attached and calls the inherited loadMore once its bottom edge is on screen. The
 * superclass still checks the more-items and loading flags before any request goes out.
 */
package com.lanvetec.du.bracelet.view.gridview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * 嵌在滚动视图中的分页GridView：高度展开到全部条目，外层滚动到它的底边露出时加载下一页
 */
public class NoScrollGridView extends PagingGridView {

	private final Rect visibleRect = new Rect();
	private final ViewTreeObserver.OnScrollChangedListener scrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			// An empty grid never triggers paging, which avoids requesting page 2 before page 1
			// has arrived.
			if (getCount() > 0 && isEndVisible()) {
				loadMore();
			}
		}
	};

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits;
		// AT_MOST with that size lets GridView grow to the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected boolean isEndVisible() {
		// getLocalVisibleRect returns false when no part of the view is on screen; a visible
		// bottom equal to the full height means the last pixel row is showing.
		return getHeight() > 0 && getLocalVisibleRect(visibleRect)
				&& visibleRect.bottom >= getHeight();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with removal in onDetachedFromWindow, so a detached grid stops
		// reacting to scrolls.
		getViewTreeObserver().addOnScrollChangedListener(scrollChanged);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(scrollChanged);
		super.onDetachedFromWindow();
	}
}
