package com.lanvetec.august.bracelet.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.lanvetec.august.bracelet.bean.ClockEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteHelperTest {

    /** Every SqliteDatabaseMethod call closes its database, so each one gets a freshly opened one. */
    private SQLiteDatabase reopen() {
        return new SqliteHelper(RuntimeEnvironment.getApplication(), "clock.db", null, 1)
                .getWritableDatabase();
    }

    private static ClockEntity clock(String hour, String loginId) {
        ClockEntity entity = new ClockEntity();
        entity.setmHour(hour);
        entity.setmMinute("05");
        entity.setmDay("周一 周日");
        entity.setmDayByte("1000001");
        entity.setmTab("闹钟");
        entity.setIsChecked("1");
        entity.setLoginId(loginId);
        return entity;
    }

    @Test
    public void addedEditedAndDeletedClocksStayAcrossReopening() {
        SqliteDatabaseMethod.insert(reopen(), clock("07", "5"));
        SqliteDatabaseMethod.insert(reopen(), clock("22", "6"));

        List<ClockEntity> mine = SqliteDatabaseMethod.search(reopen(), "5");
        assertEquals(1, mine.size());
        ClockEntity added = mine.get(0);
        assertEquals("07:05 周一 周日 1000001 闹钟 1", added.getmHour() + ":" + added.getmMinute()
                + " " + added.getmDay() + " " + added.getmDayByte() + " " + added.getmTab()
                + " " + added.getIsChecked());
        String id = added.getUserid();

        SqliteDatabaseMethod.modifyByEdit(reopen(), id, "08", "30", "每天", "1111111", "起床");
        SqliteDatabaseMethod.modify(reopen(), id, "0");
        ClockEntity edited = SqliteDatabaseMethod.search(reopen(), "5").get(0);
        assertEquals(id + " 08:30 每天 1111111 起床 0", edited.getUserid() + " " + edited.getmHour()
                + ":" + edited.getmMinute() + " " + edited.getmDay() + " " + edited.getmDayByte()
                + " " + edited.getmTab() + " " + edited.getIsChecked());

        SqliteDatabaseMethod.delete(reopen(), id);
        assertTrue(SqliteDatabaseMethod.search(reopen(), "5").isEmpty());
        assertEquals("22", SqliteDatabaseMethod.search(reopen(), "6").get(0).getmHour());
    }
}
