/*
 * A vertical layout that wraps one content view between a collapsible header and footer. Touches
 * pass through dispatchTouchEvent, which reports presses to the screen-touch callback,
 * onInterceptTouchEvent, which decides whether a pull starts, and onTouchEvent, which resizes the
 * header or footer. A state field drives it: PULL_DOWN or PULL_UP while dragging, REFRESHING after
 * a release past refreshHeight, IDLE otherwise. While REFRESHING no new pull starts until the
 * caller calls onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

/**
 * 下拉刷新、上拉加载布局：内容在顶部时下拉超过头部高度松开，回调OnHeaderRefreshListener；
 * 内容在底部时上拉超过底部高度松开，回调OnFooterRefreshListener。
 * 调用方加载完成后调用onHeaderRefreshComplete/onFooterRefreshComplete收起
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnScreenTouchListener {
		/** 按下时true，抬起时false */
		void onScreenTouch(boolean touched);
	}

	/**
	 * Gesture states; a new pull can start only from IDLE.
	 */
	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private static final int REFRESHING = 3;

	/**
	 * Header and footer inflate the same layout. Their height is the pull distance, and a height
	 * of 0 hides them.
	 */
	private final View headerView;
	private final View footerView;
	/**
	 * 60 dp: the height a pull must reach to trigger, and the height held while refreshing.
	 */
	private final int refreshHeight;
	/**
	 * System touch slop; a movement smaller than this is not treated as a pull.
	 */
	private final int touchSlop;
	private int state = IDLE;
	/**
	 * Y where the current touch went down; the pull distance is measured from it.
	 */
	private float startY;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private OnScreenTouchListener screenTouchListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.views_refresh_header, this, false);
		footerView = inflater.inflate(R.layout.views_refresh_header, this, false);
		// Added at index 0 with height 0, so the header sits above the content, collapsed.
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的内容加在底部视图之后，把底部视图移回最后
		removeView(footerView);
		addView(footerView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.footerListener = listener;
	}

	/**
	 * Notified of every press, release and cancel, whatever the pull state.
	 */
	public void setScreenTouchListen(OnScreenTouchListener listener) {
		this.screenTouchListener = listener;
	}

	/** 下拉刷新完成，收起头部 */
	public void onHeaderRefreshComplete() {
		// State goes to IDLE before collapsing, so setPullHeight hides the progress view.
		state = IDLE;
		setPullHeight(headerView, 0, "");
	}

	/** 上拉加载完成，收起底部 */
	public void onFooterRefreshComplete() {
		state = IDLE;
		setPullHeight(footerView, 0, "");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (screenTouchListener != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				screenTouchListener.onScreenTouch(true);
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				screenTouchListener.onScreenTouch(false);
			}
		}
		// Always continues normal dispatch; the listener only observes.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Records the start point and never intercepts the press itself, so children still get
			// taps.
			startY = ev.getY();
			return false;
		}
		// Takes the gesture from the child once a move qualifies as a pull.
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - startY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Distance from the press point; on ACTION_DOWN, startY is reset below.
		float dy = event.getY() - startY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Covers moves that reach this view directly because no child took the gesture.
				if (state == IDLE) {
					startPull(dy);
				}
				if (state == PULL_DOWN) {
					// Header height is half the finger movement, kept between 0 and twice
					// refreshHeight. Example: with refreshHeight 180 px, a 400 px drag gives 200,
					// past the threshold, so the release-to-refresh label shows. A 1000 px drag
					// caps at 360.
					int height = (int) Math.min(Math.max(0, dy / 2), refreshHeight * 2);
					setPullHeight(headerView, height, getResources().getString(
							height >= refreshHeight ? R.string.views_release_refresh : R.string.views_pull_refresh));
				} else if (state == PULL_UP) {
					// Same for an upward pull, using the negated distance.
					int height = (int) Math.min(Math.max(0, -dy / 2), refreshHeight * 2);
					setPullHeight(footerView, height, getResources().getString(
							height >= refreshHeight ? R.string.views_release_load : R.string.views_pull_load));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				release();
				return true;
			default:
				return true;
		}
	}

	/** 按拖动方向和内容位置决定是否开始下拉/上拉 */
	private boolean startPull(float dy) {
		// Also blocks new pulls while REFRESHING.
		if (state != IDLE || Math.abs(dy) < touchSlop) {
			return false;
		}
		// A pull down needs a header listener and content already at its top. A pull up needs a
		// footer listener and content at its bottom.
		if (dy > 0 && headerListener != null && !canContentScroll(-1)) {
			state = PULL_DOWN;
		} else if (dy < 0 && footerListener != null && !canContentScroll(1)) {
			state = PULL_UP;
		}
		return state != IDLE;
	}

	private void release() {
		// The threshold is judged by the last height set during the move.
		if (state == PULL_DOWN && headerView.getLayoutParams().height >= refreshHeight) {
			state = REFRESHING;
			setPullHeight(headerView, refreshHeight, getResources().getString(R.string.views_refreshing));
			// The header stays at refreshHeight with the progress view shown until
			// onHeaderRefreshComplete.
			headerListener.onHeaderRefresh(this);
		} else if (state == PULL_UP && footerView.getLayoutParams().height >= refreshHeight) {
			state = REFRESHING;
			setPullHeight(footerView, refreshHeight, getResources().getString(R.string.views_loading_more));
			footerListener.onFooterRefresh(this);
		} else if (state != REFRESHING) {
			// A short pull collapses both ends. A release while REFRESHING leaves the running
			// refresh as it is.
			onHeaderRefreshComplete();
			onFooterRefreshComplete();
		}
	}

	/** 内容视图能否继续向上(-1)/向下(1)滚动；没有内容视图时不能 */
	private boolean canContentScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The first visible child other than header and footer is taken as the content; any
			// later children are ignored.
			if (child != headerView && child != footerView && child.getVisibility() == VISIBLE) {
				return child.canScrollVertically(direction);
			}
		}
		return false;
	}

	private void setPullHeight(View view, int height, String text) {
		view.getLayoutParams().height = height;
		((TextView) view.findViewById(R.id.views_refresh_text)).setText(text);
		// The progress view shows only while REFRESHING, so callers set state before calling this.
		view.findViewById(R.id.views_refresh_progress).setVisibility(
				state == REFRESHING ? VISIBLE : GONE);
		// A change to LayoutParams.height takes effect only after a layout pass.
		view.requestLayout();
	}
}
