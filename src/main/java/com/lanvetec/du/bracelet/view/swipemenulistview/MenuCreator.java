/*
 * Lets a lambda or anonymous class implement only createMenu; the default create satisfies
 * SwipeMenuCreator by forwarding to it.
 */
package com.lanvetec.du.bracelet.view.swipemenulistview;

import com.lanvetec.august.bracelet.swipelistview.SwipeMenuCreator;

/**
 * 以createMenu填充菜单的SwipeMenuCreator，可直接交给SwipeMenuListView.setMenuCreator
 */
public interface MenuCreator extends SwipeMenuCreator {

	void createMenu(SwipeMenu menu);

	@Override
	default void create(SwipeMenu menu) {
		createMenu(menu);
	}
}
