/*
 * Draws up to five entries of a WheelAdapter around currentItem and turns vertical drags into
 * steps of one entry each. Touch handling adds the finger's movement to dragged, moves currentItem
 * once per full item height, and keeps the remainder as a drawing offset. setCurrentItem clamps
 * the index and notifies change listeners; scroll listeners hear when a drag starts and ends.
 */
package com.lanvetec.august.bracelet.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示WheelAdapter的项目，上下拖动切换当前项，
 * 切换时通知OnWheelChangedListener，拖动开始/结束时通知OnWheelScrollListener
 */
public class WheelView extends View {

	/** 可见项目数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 36dp converted to pixels, e.g. 108 px at density 3. The text size is set to half of it.
	 */
	private final int itemHeight;
	private float lastY;
	/**
	 * Finger movement in pixels not yet turned into a step. It is kept within one item height and
	 * added to each entry's y position while drawing.
	 */
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
				getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(itemHeight / 2f);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 切换当前项（限制在项目范围内），值改变时通知监听器 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to 0..count-1; for example, -1 becomes 0, so drags past either end stop there.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the text vertically on the row's
			// middle line.
			float baseline = centerY + i * itemHeight + dragged - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = 0;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				dragged += event.getY() - lastY;
				lastY = event.getY();
				// 向下拖动显示前面的项目
				while (Math.abs(dragged) >= itemHeight) {
					// For example, with 36 px rows an 80 px drag downward steps back twice and
					// leaves 8 px as the offset. At the first item the index stays put, but the
					// offset is still reduced.
					setCurrentItem(currentItem + (dragged > 0 ? -1 : 1));
					dragged += dragged > 0 ? -itemHeight : itemHeight;
				}
				invalidate();
				return true;
			default:
				// Any action other than down or move, such as lifting the finger, snaps the offset
				// back and ends the scroll.
				dragged = 0;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				return true;
		}
	}
}
