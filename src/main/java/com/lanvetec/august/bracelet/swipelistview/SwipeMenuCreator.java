package com.lanvetec.august.bracelet.swipelistview;

/**
 * Callback that fills a SwipeMenu when a swipeable row needs its menu built.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
