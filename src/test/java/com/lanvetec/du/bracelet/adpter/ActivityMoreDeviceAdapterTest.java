package com.lanvetec.du.bracelet.adpter;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMoreDeviceAdapterTest {

    @Test
    public void aDeviceReportedAgainByTheScanIsListedOnce() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        ActivityMoreDeviceAdapter adapter = new ActivityMoreDeviceAdapter(RuntimeEnvironment.getApplication());
        adapter.addDevice(bluetooth.getRemoteDevice("00:11:22:33:44:55"));
        adapter.addDevice(bluetooth.getRemoteDevice("00:11:22:33:44:66"));
        adapter.addDevice(bluetooth.getRemoteDevice("00:11:22:33:44:55"));
        assertEquals(2, adapter.getCount());
        assertEquals("00:11:22:33:44:66", adapter.getDevice(1).getAddress());
    }
}
