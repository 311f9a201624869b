/*
 * ListView that wraps every adapter row in a SwipeMenuLayout, which holds the row's content and a
 * menu built by the SwipeMenuCreator. A horizontal drag past the touch slop, on a row with a
 * non-empty menu, is intercepted and scrolls that row. On release, the row snaps open to its full
 * menu width when scrolled past half, and closes otherwise. At most one row is tracked as open,
 * and touching another row closes it. A tap on a menu item goes to onMenuItemClick, which closes
 * the row unless the listener returns true.
 */
package com.lanvetec.du.bracelet.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.swipelistview.SwipeMenuCreator;

/**
 * 左滑显示菜单的ListView：每行右侧放一份由SwipeMenuCreator建立的菜单，
 * 左滑超过一半松开则展开；点击菜单项回调OnMenuItemClickListener(数据位置, 菜单, 菜单项序号)，
 * 返回false时收起菜单
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Must be set before rows are created: each layout calls the creator once in its constructor,
	 * and recycled rows keep the menu they were built with.
	 */
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	/**
	 * The system touch slop in pixels; horizontal travel must exceed it before a drag counts as a
	 * swipe.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;
	/**
	 * The row under the current gesture's down point; null outside the rows and on header or
	 * footer views, which are not SwipeMenuLayouts.
	 */
	private SwipeMenuLayout touchedLayout;
	/**
	 * The row whose menu is fully open, or null.
	 */
	private SwipeMenuLayout openedLayout;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list sees the MenuAdapter wrapper, not the adapter passed in; null is passed through
		// without wrapping.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// A new touch on a different row, or outside the rows, closes the open row first;
			// touching the open row leaves it open so it can be dragged closed.
			touchedLayout = layoutAt((int) ev.getX(), (int) ev.getY());
			if (openedLayout != null && openedLayout != touchedLayout) {
				openedLayout.swipeTo(0);
				openedLayout = null;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Repeats the bookkeeping for down events that reach the list itself.
				touchedLayout = layoutAt((int) ev.getX(), (int) ev.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (!swiping && isHorizontalSwipe(ev)) {
					swiping = true;
				}
				if (swiping) {
					// The drag starts from the row's current offset, so an open row starts at its
					// menu width. Example: with a 240 px menu, an open row and a 100 px drag to
					// the right, this calls swipeTo(140).
					int start = touchedLayout == openedLayout ? touchedLayout.getMenuWidth() : 0;
					touchedLayout.swipeTo((int) (start + downX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// Example with a 240 px menu: scrollX 130 is above 120 and opens to 240;
					// scrollX 120 or less closes to 0.
					boolean open = touchedLayout.getScrollX() > touchedLayout.getMenuWidth() / 2;
					touchedLayout.swipeTo(open ? touchedLayout.getMenuWidth() : 0);
					openedLayout = open ? touchedLayout : null;
					// A copied cancel event clears ListView's pressed row and scroll state, so a
					// swipe never also counts as an item click.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Rows without menu items never swipe. A drag is horizontal once its x travel from the
		// down point exceeds both the slop and its y travel.
		return touchedLayout != null && touchedLayout.getMenuWidth() > 0
				&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	private SwipeMenuLayout layoutAt(int x, int y) {
		// pointToPosition counts header rows; subtracting the first visible position turns it into
		// a child index.
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	/**
	 * With no listener the result counts as false, so the row closes. layout.position is the
	 * position last given to MenuAdapter.getView for this row.
	 */
	void onMenuItemClick(SwipeMenuLayout layout, int index) {
		boolean keepOpen = menuItemClickListener != null
				&& menuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
		if (!keepOpen) {
			layout.swipeTo(0);
			if (openedLayout == layout) {
				openedLayout = null;
			}
		}
	}

	/** 一行：内容视图在左，菜单在右，横向滚动展开菜单 */
	class SwipeMenuLayout extends ViewGroup {

		View contentView;
		final LinearLayout menuView;
		final SwipeMenu menu;
		int position;

		SwipeMenuLayout(Context context, View contentView) {
			super(context);
			this.contentView = contentView;
			addView(contentView);
			// Each row gets its own SwipeMenu, built once here; the creator is not called again
			// when the row is reused for another position.
			menu = new SwipeMenu();
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				menuView.addView(createItemView(context, menu.getMenuItems().get(i), i));
			}
			addView(menuView);
		}

		private View createItemView(Context context, SwipeMenuItem item, final int index) {
			LinearLayout itemView = new LinearLayout(context);
			itemView.setGravity(Gravity.CENTER);
			itemView.setOrientation(LinearLayout.VERTICAL);
			// Each item is as wide as its width in pixels and fills the menu's height, which
			// onMeasure fixes at the row height.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
			itemView.setBackground(item.getBackground());
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(context);
				icon.setImageDrawable(item.getIcon());
				itemView.addView(icon);
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(context);
				title.setText(item.getTitle());
				title.setGravity(Gravity.CENTER);
				if (item.getTitleSize() > 0) {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				// A colour of 0 counts as unset, and the TextView keeps its default colour.
				if (item.getTitleColor() != 0) {
					title.setTextColor(item.getTitleColor());
				}
				itemView.addView(title);
			}
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			return itemView;
		}

		/**
		 * The data adapter may return a new view instead of reusing the old one; the new view goes
		 * in at index 0, so the content stays ahead of the menu in child order.
		 */
		void setContentView(View view) {
			if (view != contentView) {
				removeView(contentView);
				contentView = view;
				addView(view, 0);
			}
		}

		/**
		 * Recomputed from the items on every call. Example: two 120 px items give 240.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		/**
		 * Clamps to the menu range. Example with a 240 px menu: 300 becomes 240 and −50 becomes 0.
		 */
		void swipeTo(int x) {
			scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The content gets the row width and an unbounded height, so it picks its own height,
			// and the row takes that height.
			contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = contentView.getMeasuredHeight();
			// The menu is forced to exactly the menu width and the row height.
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			contentView.layout(0, 0, width, contentView.getMeasuredHeight());
			// The menu is laid out beyond the right edge and shows only when the row is scrolled.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
		}
	}

	/** 把数据适配器的每一行包进SwipeMenuLayout */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because every view this adapter returns is a SwipeMenuLayout, so
			// recycled views come back as one.
			SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
			// The previous content view is passed as convertView, so the data adapter can reuse
			// it.
			View content = adapter.getView(position, layout == null ? null : layout.contentView, parent);
			if (layout == null) {
				layout = new SwipeMenuLayout(parent.getContext(), content);
			} else {
				layout.setContentView(content);
				// A recycled row now shows another position, so it is reset to closed, and
				// openedLayout is cleared if it pointed at this row.
				layout.swipeTo(0);
				if (layout == openedLayout) {
					openedLayout = null;
				}
			}
			layout.position = position;
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		/**
		 * Observers register directly on the wrapped adapter, so its notifyDataSetChanged reaches
		 * the list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
