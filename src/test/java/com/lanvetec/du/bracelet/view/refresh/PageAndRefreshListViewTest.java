package com.lanvetec.du.bracelet.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageAndRefreshListViewTest {

    @Test
    public void loadsPagesUntilTheLastAndPullDownReloadsTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> requested = new ArrayList<Integer>();
        PageRefreshHandler twoPages = new PageRefreshHandler() {
            @Override
            public void loadPage(int pageNo, PageAndRefreshBaseAdapter adapter) {
                requested.add(pageNo);
                adapter.onPageLoaded(pageNo, Arrays.asList("p" + pageNo + "a", "p" + pageNo + "b"), pageNo < 2);
            }
        };
        final PageAndRefreshBaseAdapter adapter = new PageAndRefreshBaseAdapter(twoPages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText((String) getItem(position));
                return view;
            }
        };
        PageAndRefreshListView listView = new PageAndRefreshListView(activity);
        listView.setPageDemandingEnable(true);
        listView.setRefreshable(true);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
        shadowOf(Looper.getMainLooper()).idle();

        // Both pages fit on screen, so the end is reached after page 1 and page 2 follows; no third.
        assertEquals(Arrays.asList(1, 2), requested);
        assertEquals(Arrays.asList("p1a", "p1b", "p2a", "p2b"), Arrays.asList(
                adapter.getItem(0), adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));

        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals(Integer.valueOf(1), requested.get(2));
    }
}
