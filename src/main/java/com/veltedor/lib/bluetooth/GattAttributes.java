package com.veltedor.lib.bluetooth;

/**
 * UUIDs of the GATT services and characteristics the app uses.
 */
public class GattAttributes {
    /**
     * Both are built on the Bluetooth base UUID; 0x2902 is the standard client characteristic
     * configuration descriptor, which is written to switch a characteristic's notifications on.
     */
    public static final String heartRateUuidString = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String clientCharacteristicConfig = "00002902-0000-1000-8000-00805f9b34fb";
    // The bracelet takes commands on the write characteristic and answers on the notify one.
    public static final String braceletService = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String braceletNotify = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String braceletWrite = "0000fff2-0000-1000-8000-00805f9b34fb";
}
