package com.lanvetec.du.bracelet.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

    private static void drag(PullToRefreshView view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshView view = new PullToRefreshView(activity);
        final List<String> calls = new ArrayList<String>();
        view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                calls.add("header");
            }
        });
        view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView v) {
                calls.add("footer");
            }
        });

        drag(view, 10, 400);
        // Still refreshing: a second pull is ignored until the caller completes.
        drag(view, 400, 10);
        view.onHeaderRefreshComplete();
        drag(view, 400, 10);
        // A short pull does not reach the refresh height.
        view.onFooterRefreshComplete();
        drag(view, 10, 60);

        assertEquals(List.of("header", "footer"), calls);
    }
}
