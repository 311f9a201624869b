/*
 * Scrolls a single LinearLayout child vertically. When scrolling reaches the bottom, it appends a
 * loading footer and asks a listener to load more rows. The child is looked up on each measure
 * pass, and the footer is built once in every constructor. setflag(false) stops further loading
 * and removes the footer.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

/**
 * 没左右 只上下滚
 *
 */
public class RankScrollView extends ScrollView {

	Context context;
	LinearLayout contentLayout;
	int childCount;
	View footerView;
	OnBorderListener borderListener;

	private ProgressBar footerProgress;
	private TextView footerText;
	
	boolean loadEnabled = true;

	public RankScrollView(Context context) {
		super(context);
		this.context = context;
		initFooter();
	}

	public RankScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFooter();
	}

	public RankScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initFooter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The only child must be a LinearLayout or the cast throws; it is cached here so scroll
		// handling can use it.
		contentLayout = (LinearLayout) getChildAt(0);
		childCount = contentLayout.getChildCount();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		loadMoreIfAtBottom();
	}

	private void loadMoreIfAtBottom() {
		// The bottom counts as reached when the content height fits within the scroll offset plus
		// the viewport: 1200 <= 400 + 800 fires.
		if (contentLayout != null && contentLayout.getMeasuredHeight() <= getScrollY() + getHeight()) {
			if (borderListener != null && loadEnabled) {
				// Removing the footer first keeps it as a single last row instead of adding it
				// twice.
				if (footerView != null) {
					contentLayout.removeView(footerView);
				}
				contentLayout.addView(footerView);
				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText("加载中...");
				// Fires on every scroll change that lands at the bottom while loading is enabled
				// and a listener is set.
				borderListener.onBottomReached();
				Log.e("way", "加载中。。");
				
			}
		} else if (getScrollY() == 0) {
		}
	}

	/**
	 * init footer
	 */
	private void initFooter() {
		footerView = LayoutInflater.from(context).inflate(R.layout.footer_listview, null);

		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_listview_pb);
		footerText = (TextView) footerView.findViewById(R.id.footer_listview_tv);
		footerText.getPaint().setFakeBoldText(true);
	}

	public interface OnBorderListener {
		public void onBottomReached();
	}

	public void setOnBorderListenerImpl(OnBorderListener onBorderListener) {
		borderListener = onBorderListener;
	}

	/**
	 * Needs a measure pass first, since contentLayout is only set in onMeasure.
	 */
	public void setflag(boolean flag) {
		loadEnabled = flag;
		if (!flag && footerView != null) {
			// 最后一页,则不能加载
			contentLayout.removeView(footerView);
		}
	}

}
