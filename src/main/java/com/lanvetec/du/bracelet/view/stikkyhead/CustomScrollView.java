/*
 * ScrollView that reports a horizontal swipe, on release, as a tab switch, and forwards every
 * vertical scroll offset to a package-private listener that StickyHeaderBuilder installs. Touch
 * positions are recorded in dispatchTouchEvent, ahead of interception and children, so the swipe
 * is still seen when a child consumes the events. All events still reach ScrollView, so vertical
 * scrolling works unchanged.
 */
package com.lanvetec.du.bracelet.view.stikkyhead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 竖直滚动视图：横向滑动切换标签（左滑true，右滑false），滚动位置交给粘性头部
 */
public class CustomScrollView extends ScrollView {

	public interface OnSwitchListener {
		/** @param flag true 切到右边的标签，false 切到左边的标签 */
		void switchTab(boolean flag);
	}

	/** 滚动位置变化回调（StickyHeaderBuilder用） */
	interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnSwitchListener listener;
	private OnScrollListener scrollListener;
	/**
	 * 80dp converted to pixels: the minimum horizontal travel for a switch.
	 */
	private final float swipeDistance;
	private float downX;
	private float downY;

	public CustomScrollView(Context context) {
		this(context, null);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipeDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
	}

	public void setListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	/**
	 * Only one scroll listener is kept, so a second caller replaces the first.
	 */
	void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// 横向距离足够且明显大于纵向距离才算切换
				if (listener != null && Math.abs(dx) > swipeDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
					// Example at 2x density, where swipeDistance is 160 px: dx −200 with dy 50
					// passes both tests and calls switchTab(true); dx −200 with dy 120 fails the
					// twice-the-vertical test.
					listener.switchTab(dx < 0);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// t is the new vertical scroll offset in pixels.
			scrollListener.onScroll(t);
		}
	}
}
