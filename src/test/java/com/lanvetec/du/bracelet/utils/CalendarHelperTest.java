/*
 * Checks CalendarHelper's leap year rule on ordinary and century years, one century year being
 * leap and the other not. It also checks the month lengths getDaysOfMonth gives for February with
 * and without a leap year, and for April.
 */
package com.lanvetec.du.bracelet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalendarHelperTest {
    private final CalendarHelper helper = new CalendarHelper();

    @Test
    public void februaryHas29DaysOnlyInLeapYears() {
        assertTrue(helper.isLeapYear(2000));
        assertTrue(helper.isLeapYear(2024));
        assertFalse(helper.isLeapYear(1900));
        assertFalse(helper.isLeapYear(2023));
        assertEquals(29, helper.getDaysOfMonth(helper.isLeapYear(2024), 2));
        assertEquals(28, helper.getDaysOfMonth(helper.isLeapYear(1900), 2));
        assertEquals(30, helper.getDaysOfMonth(false, 4));
        // January's "month before" is December.
        assertEquals(31, helper.getDaysOfMonth(false, 0));
    }
}
