/*
 * A RelativeLayout that stacks a ClipZoomImageView under a ClipImageBorderView, both filling the
 * layout, with the same paddings so the outline frames the area the image view works with. The
 * vertical padding is computed once in the constructor from the screen size, and clip() and
 * setBitmap() pass straight through to the image view.
 */
package com.lanvetec.du.bracelet.utils.pics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

import com.lanvetec.du.bracelet.utils.ActivityHelper;

/**
 * 图片裁剪布局
 * 
 */
public class ClipImageLayout extends RelativeLayout {
	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;

	/**
	 * 水平方向与View的边距
	 */
	private int horizontalPadding = 0;
	/**
	 * 垂直方向与View的边距
	 */
	private int verticalPadding = 0;
	Display display;


	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Order matters: the border view is added second, so it draws on top of the image.
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);

		// The cast needs a Context that is an Activity; any other Context throws
		// ClassCastException.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Splits the screen height left after 96 dp and a screen-width band into equal top and
		// bottom margins; if dpToPx returns 288, a 1080 x 1920 screen gives (1920 - 288 - 1080) /
		// 2 = 276 px.
		verticalPadding = (screenHeight - ActivityHelper.getInstance().dpToPx(context, 96.0F) - screenWidth)/2;
		// 计算padding的px
		zoomImageView.setHorizontalPadding(horizontalPadding);
		zoomImageView.setVerticalPadding(verticalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
		borderView.setVerticalPadding(verticalPadding);

	}

	/**
	 * 对外公布设置边距的方法
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip() {
		return zoomImageView.clip();
	}
	
	/**
	 * 设置需要裁剪的bitmap
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap){
		zoomImageView.setImageBitmap(bitmap);
	}
}
