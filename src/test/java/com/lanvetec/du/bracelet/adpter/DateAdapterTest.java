package com.lanvetec.du.bracelet.adpter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DateAdapter week(int year, int month, int week) {
        return new DateAdapter(context, context.getResources(), year, month, week, 5, 0, week == 1);
    }

    @Test
    public void firstWeekStartsWithTheDaysOfTheMonthBefore() {
        DateAdapter adapter = week(2025, 1, 1);
        assertArrayEquals(new String[] {"29", "30", "31", "1", "2", "3", "4"}, adapter.getDayNumbers());
        assertEquals(2024, adapter.getCurrentYear(0));
        assertEquals(12, adapter.getCurrentMonth(2));
        assertEquals(2025, adapter.getCurrentYear(3));
        assertEquals(1, adapter.getCurrentMonth(3));
    }

    @Test
    public void laterWeeksFollowOnBySevenDays() {
        DateAdapter adapter = week(2025, 1, 5);
        assertArrayEquals(new String[] {"26", "27", "28", "29", "30", "31", "1"}, adapter.getDayNumbers());
        assertEquals(2, adapter.getCurrentMonth(6));
    }
}
