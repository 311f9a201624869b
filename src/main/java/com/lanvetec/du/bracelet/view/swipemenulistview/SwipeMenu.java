/*
 * Ordered list of one row's menu items; getMenuItems returns the live list, and an item's position
 * in it becomes the index passed to click callbacks.
 */
package com.lanvetec.du.bracelet.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑动菜单：由SwipeMenuCreator/MenuCreator填入菜单项
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
