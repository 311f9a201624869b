/*
 * Shows an image in a crop box, which is the view minus horizontalPadding on each side and
 * verticalPadding top and bottom, and keeps that box covered while the user pinches and drags.
 * fit() sets the base "cover" scale whenever the bitmap or view size changes. onScale and
 * onTouchEvent post scale and translation onto one shared matrix, and keepCropCovered() pushes the
 * image back after each change. clip() then renders the view and cuts out the box. The padding
 * setters do not refit, so new paddings reach only later fits, clamps and clips.
 */
package com.lanvetec.du.bracelet.utils.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片视图：图片缩放到铺满裁剪框（视图去掉两个边距后的区域）并居中，
 * 可双指缩放（最大4倍）和拖动，始终铺满裁剪框；clip()返回裁剪框内的图像
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener
{
	/**
	 * Upper zoom limit, as a multiple of fitScale rather than of the bitmap's own size.
	 */
	private static final float MAX_ZOOM = 4f;

	/**
	 * One matrix shared by fit, pinch and drag. Each change is posted onto it and then applied
	 * with setImageMatrix.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Pixels left outside the crop box on each side, so the box is width - 2*horizontalPadding by
	 * height - 2*verticalPadding.
	 */
	private int horizontalPadding;
	private int verticalPadding;
	/**
	 * Scale at which the image just covers the crop box; it is also the lower zoom limit.
	 */
	private float fitScale;
	/**
	 * Centroid of the pointers at the previous event; the drag distance is measured from it.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Pointer count at the previous event. It is reset to 0 when the gesture ends, so the next
	 * touch always takes a fresh start point.
	 */
	private int lastPointerCount;

	public ClipZoomImageView(Context context)
	{
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The MATRIX scale type makes the view draw with the matrix set here instead of its own
		// scaling.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(int verticalPadding)
	{
		this.verticalPadding = verticalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		// Refits on every new bitmap. Before layout the width is 0, so fit() waits for
		// onSizeChanged.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 缩放到刚好铺满裁剪框并居中 */
	private void fit()
	{
		Drawable d = getDrawable();
		// Nothing to fit without a drawable, before layout, or when the drawable has no intrinsic
		// size, which would otherwise divide by zero.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
		{
			return;
		}
		float cropWidth = getWidth() - 2 * horizontalPadding;
		float cropHeight = getHeight() - 2 * verticalPadding;
		// Taking the larger ratio makes the image cover the box on both axes and overflow on one.
		// Example: a 1000x1000 box and a 2000x1000 image give ratios 0.5 and 1.0, so fitScale is
		// 1.0.
		fitScale = Math.max(cropWidth / d.getIntrinsicWidth(), cropHeight / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		// Centres the scaled image in the whole view. Continuing the example in a 1080x1920 view,
		// the offsets are (1080-2000)/2 = -460 and (1920-1000)/2 = 460.
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		float[] values = new float[9];
		matrix.getValues(values);
		// Scaling is always uniform and never rotated here, so MSCALE_X is the current overall
		// scale.
		float scale = values[Matrix.MSCALE_X];
		float factor = detector.getScaleFactor();
		// Clamps the factor so the resulting scale stays within [fitScale, fitScale*MAX_ZOOM].
		// Example: fitScale 0.5, current scale 1.8 and raw factor 1.2 give an upper bound of
		// 2.0/1.8 ≈ 1.11, so the scale ends at 2.0.
		factor = Math.max(fitScale / scale, Math.min(fitScale * MAX_ZOOM / scale, factor));
		// Scaling about the focus point keeps the spot under the fingers still. That can uncover
		// the box, hence the correction that follows.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepCropCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		// Returning true lets the detector go on to deliver onScale calls.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The detector sees each event first. The drag code below also runs during a pinch and
		// moves the image by the centroid shift.
		scaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		// Averaging all pointers makes a two-finger gesture drag by its midpoint. A MotionEvent
		// always carries at least one pointer, so count is not zero.
		x /= count;
		y /= count;
		// 手指数变化时重新记起点，避免跳动
		if (count != lastPointerCount)
		{
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			// Translates by the centroid movement since the previous event, then clamps again.
			matrix.postTranslate(x - lastX, y - lastY);
			keepCropCovered();
			lastX = x;
			lastY = y;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL)
		{
			// Forces a fresh start point on the next touch, even one with the same number of
			// fingers.
			lastPointerCount = 0;
		}
		return true;
	}

	/** 平移图片使它不在裁剪框内留出空白 */
	private void keepCropCovered()
	{
		Drawable d = getDrawable();
		if (d == null)
		{
			return;
		}
		// Mapping the drawable's bounds through the matrix gives the image's rectangle in view
		// coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Per axis only one edge is corrected, and the left or top gap takes precedence. Example:
		// rect.left 60 with horizontalPadding 40 gives dx = -20, which moves the image edge onto
		// the box edge.
		if (rect.left > horizontalPadding)
		{
			dx = horizontalPadding - rect.left;
		} else if (rect.right < getWidth() - horizontalPadding)
		{
			dx = getWidth() - horizontalPadding - rect.right;
		}
		if (rect.top > verticalPadding)
		{
			dy = verticalPadding - rect.top;
		} else if (rect.bottom < getHeight() - verticalPadding)
		{
			dy = getHeight() - verticalPadding - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/**
	 * 裁切图片：返回裁剪框内显示的图像
	 */
	public Bitmap clip()
	{
		// Renders the whole view, with the current matrix applied, into an ARGB_8888 bitmap the
		// size of the view.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		// Cuts out the crop box, so the result is width - 2*horizontalPadding by height -
		// 2*verticalPadding pixels.
		return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding,
				getWidth() - 2 * horizontalPadding, getHeight() - 2 * verticalPadding);
	}
}
