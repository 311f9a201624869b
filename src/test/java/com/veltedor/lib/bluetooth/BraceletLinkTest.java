/*
 * Connects a Bracelet device model through the app's own data service before each test. The setup
 * resets the static link state and hands Robolectric the binder of a BluetoothLeService. It
 * registers a listener that collects each parsed data map, starts ReceiveDeviceDataService, and
 * lets the shadow GATT offer the bracelet's service and report the connection. One test asks for
 * today's sport data over that link. The other feeds packets straight to DataAnalysis to show how
 * its sleep transfer state carries between calls.
 */
package com.veltedor.lib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;

import com.lanvetec.device.Bracelet;
import com.veltedor.userInfor.UserInfor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BraceletLinkTest {

    static final String ADDRESS = "00:11:22:AA:BB:CC";
    final Bracelet bracelet = new Bracelet();
    final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

    /** Starts the data service as the screens do; the bracelet comes in range and is connected. */
    @Before
    public void connectBracelet() {
        Application app = RuntimeEnvironment.getApplication();
        // The link state is static; clearing it makes the service bind and connect afresh instead
        // of reusing a previous test's link.
        BTLinkerUtils.m_bBoundService = false;
        BTLinkerUtils.m_btsBluetoothLeService = null;
        ReceiveDeviceDataService.m_bConnected = false;
        // Robolectric does not run bound services itself: it hands out this one's binder.
        BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), le.onBind(null));
        // Commands the service writes go to this bracelet object.
        BluetoothLeService.device = bracelet;
        UserInfor.sMacAddress = ADDRESS;
        ReceiveDeviceDataService.setBtlinkerDataListener(new BtlinkerDataListener() {
            public void getBluetoothData(Map<String, String> datas) { received.add(datas); }
            public void getBluetoothConnectState(boolean connectState) { }
            public void getBluetoothRSSI(int rssi) { }
            public void getBluetoothWriteState(boolean writeState) { }
            public void getMusicbr(String music) { }
        });
        // Starting the service and idling the main looper lets the bind to BluetoothLeService
        // finish, after which its gatt field is read.
        Robolectric.buildService(ReceiveDeviceDataService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        BluetoothGatt gatt = BTLinkerUtils.m_btsBluetoothLeService.gatt;
        ShadowBluetoothGatt radio = shadowOf(gatt);
        // The bracelet's service is added before the connection is announced, so it is there when
        // services are looked up.
        radio.addDiscoverableService(bracelet.gattService());
        radio.notifyConnection(ADDRESS);
        ShadowLooper.idleMainLooper();
        assertTrue(ReceiveDeviceDataService.m_bConnected);
    }

    @Test
    public void shortPacketGivesNoValues() {
        bracelet.day(0).steps = 500;
        // With cut set the answer comes short: the head still reads 81, but no steps value is
        // parsed.
        bracelet.cut = 19;

        ReceiveDeviceDataService.sendTodaySoportCetegoryCommand();
        ShadowLooper.idleMainLooper();
        assertEquals("81", received.get(0).get("head"));
        assertNull(received.get(0).get("steps"));
    }

    @Test
    public void aSleepTransferStartsAfreshAfterOneThatNeverEnded() {
        // The stale packet begins a sleep transfer that never ends; one and two form a complete
        // two-packet transfer.
        String stale = "81 11 B9 02 01 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF";
        String one = "81 11 B9 02 01 00 55 AA 00 00 00 00 00 00 00 00 00 00 00 00";
        String two = "81 11 B9 02 02 00 00 00 00 00 00 00 00 00 00 00 06 00 00 00";
        DataAnalysis.DataToInfo(stale);
        DataAnalysis.DataToInfo(one);
        String afterStale = DataAnalysis.DataToInfo(two).get("SleepAnalize");

        // DataAnalysis keeps state between calls. The same transfer, run again after a completed
        // one, must give the same result as after the stale start.
        DataAnalysis.DataToInfo(one);
        assertEquals(DataAnalysis.DataToInfo(two).get("SleepAnalize"), afterStale);
    }
}
