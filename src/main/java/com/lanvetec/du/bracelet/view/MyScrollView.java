/*
 * A ScrollView without fading edges that intercepts touch events only for mostly vertical drags,
 * leaving horizontal drags to its children.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
		setFadingEdgeLength(0);
	}

	/**
	 * Because && stops early, the detector is fed only the events that the base class already
	 * chose to intercept.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只在纵向滑动占优时拦截
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// For example, distanceX 5 and distanceY 12 count as vertical.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

}
