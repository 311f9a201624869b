package com.lanvetec.du.bluetooth.listener;

import java.util.List;
import java.util.Map;

/**
 * The du screens' listener of ReceiveDeviceDataService: parsed packets, the discovered services
 * and the connection state.
 */
public interface BtlinkerDataListener {

    /**
     * One parsed packet, as text keys and values.
     */
    void getBluetoothData(Map<String, String> data);

    void getBluetoothDiscovered();

    void getBluetoothConnectState(boolean state);

    /**
     * Several parsed packets at once, each in the same form as above.
     */
    void getBluetoothDataList(List<Map<String, String>> dataList);
}
