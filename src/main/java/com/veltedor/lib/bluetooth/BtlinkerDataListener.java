/*
 * Declares the callbacks for receiving Bluetooth results: parsed data maps, connection state,
 * signal strength, write outcome and a music string.
 */
package com.veltedor.lib.bluetooth;

import java.util.Map;

public abstract interface BtlinkerDataListener {

    public abstract void getBluetoothData(Map<String, String> datas);

    public abstract void getBluetoothConnectState(boolean connectState);

    public abstract void getBluetoothRSSI(int rssi);

    public abstract void getBluetoothWriteState(boolean writeState);

    public abstract void getMusicbr(String music);
}
