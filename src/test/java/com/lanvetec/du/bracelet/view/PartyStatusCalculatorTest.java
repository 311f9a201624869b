package com.lanvetec.du.bracelet.view;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class PartyStatusCalculatorTest {

    @Test
    public void stateFollowsStartAndEndTimes() throws Exception {
        String start = "2024-05-01 09:00:00";
        String end = "2024-05-01 18:00:00";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        assertEquals(2, PartyStatusCalculator.getState(start, end, format.parse("2024-05-01 08:59:59").getTime()));
        assertEquals(1, PartyStatusCalculator.getState(start, end, format.parse(start).getTime()));
        assertEquals(1, PartyStatusCalculator.getState("2024-05-01 09:00", end, format.parse("2024-05-01 12:00:00").getTime()));
        assertEquals(0, PartyStatusCalculator.getState(start, end, format.parse("2024-05-01 18:00:01").getTime()));
        assertEquals(-1, PartyStatusCalculator.getState("", end, System.currentTimeMillis()));
    }
}
