/*
 * Plain holder for how one menu button looks; SwipeMenuListView reads it when it builds a row's
 * menu. Width is in pixels and adds to the row's total menu width. Title size is in sp and is
 * applied only when positive, and title colour only when non-zero. A null icon or title leaves
 * that part out. The constructor does not store its context argument.
 */
package com.lanvetec.du.bracelet.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单中的一项：背景、宽度(px)、标题（文字大小sp、颜色）、图标
 */
public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;
	private Drawable icon;

	/**
	 * @param context 菜单所在界面
	 */
	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
