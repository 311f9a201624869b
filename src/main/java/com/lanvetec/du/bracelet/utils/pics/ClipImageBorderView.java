/*
 * Draws a white rectangular outline inset from the view's edges, marking the crop area over an
 * image. The insets come from setHorizontalPadding and setVerticalPadding and are read on each
 * draw. The stroke width is 2 dp, converted to pixels once at construction.
 */
package com.lanvetec.du.bracelet.utils.pics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View
{
	/**
	 * 水平方向与View的边距
	 */
	private int horizontalPadding;
	/**
	 * 垂直方向与View的边距
	 */
	private int verticalPadding;
	/**
	 * 绘制的矩形的宽度
	 */
	private int strokeWidth = 2;
	private Paint paint;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs,
							   int defStyle)
	{
		super(context, attrs, defStyle);

		// Converts the 2 dp default to pixels for the screen density; at density 3.0 this gives 6
		// px, and at 1.75 the 3.5 is cut to 3 by the int cast.
		strokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources()
						.getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Colour, width and style are set on every draw, so the Paint needs no other setup beyond
		// anti-aliasing.
		paint.setColor(Color.parseColor("#FFFFFF"));
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// 画矩形框
		canvas.drawRect(horizontalPadding,verticalPadding, getWidth() - horizontalPadding,
				getHeight() - verticalPadding, paint);
	}

	/**
	 * No invalidate is called here, so a new value shows at the next draw; ClipImageLayout sets it
	 * in its constructor, before the first draw.
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(int verticalPadding)
	{
		this.verticalPadding = verticalPadding;
	}

}
