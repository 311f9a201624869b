/*
 * Callback that fills the given SwipeMenu through its single create method.
 */
package com.lanvetec.august.bracelet.swipelistview;

import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
