package com.lanvetec.du.bracelet.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

    static final String logTag = BluetoothLeService.class.getSimpleName();
    BluetoothGatt gatt;

    int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    public final static UUID heartRateUuid = java.util.UUID
            .fromString(GattAttributes.heartRateUuidString);

    private final BluetoothGattCallback gattCallback = new LeGattCallback(this);

    private final IBinder binder = new LocalBinder();

    final void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Always sends the broadcast. The extra is missing when a non-heart-rate characteristic has a
     * null or empty value.
     */
    final void broadcastUpdate(final String action,
                               final BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);

        if (heartRateUuid.equals(characteristic.getUuid())) {

            int flag = characteristic.getProperties();
            int format = -1;

            // Bit 0 of getProperties() picks 16-bit over 8-bit. Either way the reading starts at
            // offset 1.
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.d(logTag, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.d(logTag, "Heart rate format UINT8.");
            }

            final int heartRate = characteristic.getIntValue(format, 1);
            Log.d(logTag, String.format("Received heart rate: %d", heartRate));

            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", String.valueOf(heartRate));

        } else {

            // The extra holds the bytes as default-charset text, a newline, then each byte as two
            // hex digits and a space. For {0x41, 0x0A} that is "A\n\n41 0A ".
            final byte[] data = characteristic.getValue();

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
     * No methods; it only serves as the IBinder handed back from onBind.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT connection, so a client must bind again before reusing it.
        close();
        return super.onUnbind(intent);
    }

    /**
     * gatt is set to null after closing, so a repeat call does nothing.
     */
    public void close() {

        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
