/*
 * A ViewPager whose page swiping can be switched off; while it is disabled, it never intercepts
 * touches, so they go to its child views.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySportDetailViewPage extends ViewPager {
	private boolean touchEnabled = true;

	public MySportDetailViewPage(Context context) {
		super(context);
	}

	public MySportDetailViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Passing false stops swipe interception, and passing true restores ViewPager's handling.
	 */
	public void setTouchMethod(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

}
