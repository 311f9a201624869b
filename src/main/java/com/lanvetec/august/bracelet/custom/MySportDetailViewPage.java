/*
 * A ViewPager whose swiping can be turned off: after setTouchMethod(false), both touch methods
 * return false, so the pager neither intercepts gestures from its children nor pages itself, and
 * passing true restores normal ViewPager handling.
 */
package com.lanvetec.august.bracelet.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySportDetailViewPage extends ViewPager {
	public MySportDetailViewPage(Context context) {
		super(context);
	}

	public MySportDetailViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Starts as true, so the pager behaves normally until told otherwise.
	 */
	private boolean isScrolling = true;

	public void setTouchMethod(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrolling ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrolling ? super.onTouchEvent(ev) : false;
	}
}
