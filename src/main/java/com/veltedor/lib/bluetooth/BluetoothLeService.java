/*
 * A bound Android service that keeps one BLE GATT connection to a bracelet and passes its data to
 * the app as broadcasts. Clients bind, get the service through LocalBinder, call initialize() and
 * then connect(address). gattCallback is a LeGattCallback built with this service, and
 * servicesReady and the broadcast methods are package-private for code in the same package. Once
 * servicesReady has found the write characteristic, WriteToDevice sends bytes through
 * writeCharacteristic, which also hands each accepted write to the static device hook when one is
 * set. close() releases the GATT, and unbinding calls it as well.
 */
package com.veltedor.lib.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

    static final String logTag = BluetoothLeService.class.getSimpleName();

    /**
     * Action strings for the broadcasts sent here; receivers must filter on these exact values.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * Where there is no radio (Robolectric), the bracelet stand-in from stubs/ is set here: every
     * write the GATT accepts is handed to it as well, and it answers through the GATT callback as
     * the bracelet's notifications do. Null on a phone.
     */
    public static Device device;

    public interface Device {
        void write(BluetoothGatt gatt, BluetoothGattCallback callback, BluetoothGattCharacteristic characteristic);
    }

    BluetoothAdapter adapter;
    String address;
    BluetoothGatt gatt;
    /**
     * Set by servicesReady and null until the bracelet service is found, which turns WriteToDevice
     * into a logged no-op.
     */
    public BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * connect() moves this to STATE_CONNECTING when it opens a new GATT.
     */
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    public final static UUID heartRateUuid = java.util.UUID
            .fromString(GattAttributes.heartRateUuidString);

    /**
     * One callback instance for the life of the service, used by every connectGatt call and passed
     * to device.
     */
    private final BluetoothGattCallback gattCallback = new LeGattCallback(this);

    private final IBinder binder = new LocalBinder();

    final void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    final void broadcastUpdate(final String action,
                               final BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);

        // Heart-rate values are read as a number at offset 1, with the width chosen by bit 0x01 of
        // the characteristic's properties; a UINT8 byte 0x48 there puts "72" in the extra.
        if (heartRateUuid.equals(characteristic.getUuid())) {

            int flag = characteristic.getProperties();
            int format = -1;

            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.d(logTag, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.d(logTag, "Heart rate format UINT8.");
            }

            final int heartRate = characteristic.getIntValue(format, 1);
            Log.d(logTag, String.format("Received heart rate: %d", heartRate));

            // The key literal equals EXTRA_DATA, so receivers read it through that constant.
            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", String.valueOf(heartRate));

        } else {

            // Other values put the bytes decoded as text, a newline, then each byte as two hex
            // digits and a space into the extra: {0x41, 0x42} gives "AB\n41 42 ", and a byte of -1
            // prints as FF.
            final byte[] data = characteristic.getValue();

            // Null or empty values add no extra, but the intent is still broadcast.
            if (data != null && data.length > 0) {

                final StringBuilder stringBuilder = new StringBuilder(
                        data.length);

                for (final byte byteChar : data) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }

                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
                        new String(data) + "\n"
                                + stringBuilder.toString());
            }
        }

        sendBroadcast(intent);
    }

    /**
     * The IBinder handed back from onBind; getService() gives the running service to an in-process client.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Must succeed before connect(): returns false if the system gives no BluetoothManager or no
     * adapter, and connect() refuses while adapter is null.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /**
     * A second call for the same address reconnects the GATT already made.
     */
    public boolean connect(final String address) {
        if (adapter == null || address == null) {
            return false;
        }
        // For the same address, the existing GATT is reused, and the result says whether the
        // reconnect was started.
        if (address.equals(this.address) && gatt != null) {
            return gatt.connect();
        }
        // Any previous GATT is closed first, so only one client connection is open;
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and autoConnect
        // is false.
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        this.address = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects but keeps the GATT object, so connect() with the same address can reuse it;
     * close() is what frees it.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Called by LeGattCallback once the services are known: takes the bracelet's write
     * characteristic and turns on its notifications.
     */
    final void servicesReady() {
        // Returns quietly if the bracelet service is missing, leaving mWriteCharacteristic as it
        // was.
        BluetoothGattService service = gatt.getService(UUID.fromString(GattAttributes.braceletService));
        if (service == null) {
            return;
        }
        mWriteCharacteristic = service.getCharacteristic(UUID.fromString(GattAttributes.braceletWrite));
        BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(GattAttributes.braceletNotify));
        if (notify != null) {
            // Both steps are needed: setCharacteristicNotification makes Android deliver changes
            // to the callback, and writing the client configuration descriptor asks the bracelet
            // to send them.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor config = notify.getDescriptor(UUID.fromString(GattAttributes.clientCharacteristicConfig));
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        // device sees only writes that Android accepted for sending; on false it is not called.
        boolean written = gatt.writeCharacteristic(characteristic);
        if (written && device != null) {
            device.write(gatt, gattCallback, characteristic);
        }
        return written;
    }

    /**
     * Nothing is sent before the services are discovered.
     */
    public void WriteToDevice(byte[] value) {
        if (mWriteCharacteristic == null) {
            Log.e(logTag, "no write characteristic yet");
            return;
        }
        // The shared characteristic carries the value, so each call overwrites the last one, and
        // the write's result is not passed back to the caller.
        mWriteCharacteristic.setValue(value);
        writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * Log-distance path loss in metres: m is the RSSI magnitude at one metre and n the path loss
     * exponent; m=59, n=2, rssi=-79 gives 10.
     */
    public int ConvertRSSI2Distance(int m, int n, int rssi) {
        // The result is rounded to an int: m=59, n=2, rssi=-50 gives an exponent of -9/20 = -0.45,
        // and 10^-0.45 ≈ 0.35 rounds to 0. Math.abs drops the sign of rssi.
        return (int) Math.round(Math.pow(10, (Math.abs(rssi) - m) / (10.0 * n)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls this once all clients have unbound, so the GATT connection ends with the
        // last client.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Repeated calls do nothing more, since gatt is set to null; address is kept, but with gatt
     * null connect() opens a new GATT even for the same address.
     */
    public void close() {

        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
