package com.quameza.libs.drawersliding.tool;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A sliding menu: the behind view (the menu) lies under the above view (the content). Opening the
 * menu moves the above view to the right until only behindOffset pixels of it stay on screen.
 * While the menu is open a tap on the content closes it.
 */
public class SlidingMenu extends RelativeLayout {

	/** Slide the whole window, the title bar included. */
	public static final int SLIDING_WINDOW = 0;

	/** Slide only the content view. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;

	/**
	 * Changes how a view is drawn while the menu opens and closes.
	 */
	public interface CanvasTransformer {

		/**
		 * @param canvas
		 *            the canvas the view is about to draw on
		 * @param percentOpen
		 *            0 when the menu is closed, 1 when it is open
		 */
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final LayerView mViewBehind;
	private final LayerView mViewAbove;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	/**
	 * The current position, from 0 closed to 1 open, while mMenuShowing is the target. It drives
	 * both translations, the fade and the canvas transformers.
	 */
	private float mPercentOpen;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new LayerView(context, true);
		mViewAbove = new LayerView(context, false);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Hidden while closed; applyPercentOpen shows it as soon as mPercentOpen is above 0.
		mViewBehind.setVisibility(INVISIBLE);
	}

	/**
	 * Puts this menu in the activity's view tree in place of the content view (SLIDING_CONTENT)
	 * or of the window's top view (SLIDING_WINDOW), which becomes the above view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// A second attach would take this menu itself as the content.
		if (getParent() != null) {
			throw new IllegalStateException(
					"This SlidingMenu is already attached");
		}
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// Only the first child moves into the above view. It is removed before this view is added
		// because a view can have only one parent.
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContent(content);
	}

	/** Sets the above view. */
	public void setContent(View view) {
		setLayer(mViewAbove, view);
	}

	/** Sets the behind view. */
	public void setMenu(View view) {
		setLayer(mViewBehind, view);
	}

	private void setLayer(FrameLayout layer, View view) {
		layer.removeAllViews();
		if (view.getLayoutParams() == null) {
			layer.addView(view, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			layer.addView(view);
		}
	}

	/**
	 * How many pixels of the above view stay on screen when the menu is open; the menu is as
	 * wide as the rest.
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mViewBehind.getLayoutParams()).rightMargin = offset;
		requestLayout();
		// Changing the offset while the menu is open moves the content at once.
		applyPercentOpen();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
	}

	/**
	 * How far the behind view moves for each pixel the above view moves (0 keeps it still).
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyPercentOpen();
	}

	/** Whether the behind view is darkened while it is covered. */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		mViewBehind.invalidate();
	}

	/** How dark the covered behind view gets, from 0 to 1. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		mViewBehind.invalidate();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mViewBehind.mTransformer = transformer;
		mViewBehind.invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mViewAbove.mTransformer = transformer;
		mViewAbove.invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	public void toggle() {
		slideTo(!mMenuShowing);
	}

	/**
	 * Starts from the current mPercentOpen, so reversing mid-slide continues from where the views
	 * are. The running animator is cancelled so that only one writes mPercentOpen. The duration
	 * stays 250 ms however little distance is left.
	 */
	private void slideTo(boolean open) {
		mMenuShowing = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, open ? 1f : 0f);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPercentOpen = (Float) animation.getAnimatedValue();
				applyPercentOpen();
			}
		});
		mAnimator.start();
	}

	private void applyPercentOpen() {
		// Clamped at 0, so an offset wider than this view moves nothing; before the first layout
		// getWidth is 0, and onSizeChanged applies the position again. Example: width 720, offset
		// 120, scale 0.33 and percent 0.5 give a range of 600, the above view at 300 and the
		// behind view at -(0.5 * 600 * 0.33) = -99.
		float range = Math.max(0, getWidth() - mBehindOffset);
		mViewAbove.setTranslationX(range * mPercentOpen);
		mViewBehind.setTranslationX(-(1 - mPercentOpen) * range
				* mBehindScrollScale);
		mViewBehind.setVisibility(mPercentOpen > 0 ? VISIBLE : INVISIBLE);
		mViewBehind.invalidate();
		mViewAbove.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyPercentOpen();
	}

	private boolean isOnContent(MotionEvent ev) {
		// Compares with the drawn left edge of the content, e.g. 600 when fully open with a range
		// of 600.
		return ev.getX() >= mViewAbove.getLeft() + mViewAbove.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu is open, touches on the visible part of the content close it.
		if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_DOWN
				&& isOnContent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the menu is open every touch that gets here is consumed; only an UP on the content
		// closes it, so a press that ends on the menu leaves it open.
		if (!mMenuShowing) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && isOnContent(ev)) {
			showContent();
		}
		return true;
	}

	/**
	 * Holds the behind or the above view and draws it through its CanvasTransformer; the behind
	 * view is darkened by the fade while it is covered.
	 */
	private class LayerView extends FrameLayout {
		private final boolean mBehind;
		private final Paint mFadePaint = new Paint();
		private CanvasTransformer mTransformer;

		LayerView(Context context, boolean behind) {
			super(context);
			mBehind = behind;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// restore undoes the transformer's changes, so the fade below covers the whole layer
			// in untransformed coordinates.
			if (mTransformer != null) {
				canvas.save();
				mTransformer.transformCanvas(canvas, mPercentOpen);
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
			if (mBehind && mFadeEnabled) {
				// With degree 0.33 the alpha is 84 when closed and 0 when open.
				int alpha = (int) (255 * mFadeDegree * (1 - mPercentOpen));
				mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
				canvas.drawRect(0, 0, getWidth(), getHeight(), mFadePaint);
			}
		}
	}
}
