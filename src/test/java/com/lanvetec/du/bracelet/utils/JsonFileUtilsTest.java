package com.lanvetec.du.bracelet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonFileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theRegionPickerReadsProvincesCitiesAndDistrictsFromTheAssets() throws Exception {
        JSONArray provinces = JsonFileUtils.loadJson(context, "city.json").getJSONArray("citylist");
        assertEquals(34, provinces.length());
        JSONObject fujian = null;
        for (int i = 0; i < provinces.length(); i++) {
            if ("福建省".equals(provinces.getJSONObject(i).getString("p"))) {
                fujian = provinces.getJSONObject(i);
            }
        }
        JSONObject xiamen = fujian.getJSONArray("c").getJSONObject(1);
        assertEquals("厦门市", xiamen.getString("n"));
        assertEquals("思明区", xiamen.getJSONArray("a").getJSONObject(0).getString("s"));
    }

    @Test
    public void aMissingFileGivesNull() {
        assertNull(JsonFileUtils.loadJson(context, "no-such.json"));
    }
}
