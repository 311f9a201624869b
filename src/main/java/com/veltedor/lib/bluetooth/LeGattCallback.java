/*
 * Relays the GATT events of BluetoothLeService's connection as that service's broadcasts. A new
 * connection starts service discovery, a successful discovery calls servicesReady and then
 * broadcasts, and each changed characteristic is broadcast as data.
 */
package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * Turns the GATT events of BluetoothLeService's connection into its broadcasts.
 */
class LeGattCallback extends BluetoothGattCallback {

    private final BluetoothLeService service;

    LeGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(BluetoothLeService.logTag, "state " + newState + " status " + status);
        // Every new state is stored, connecting and disconnecting included, although only
        // connected and disconnected are broadcast.
        service.connectionState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.broadcastAction(BluetoothLeService.ACTION_GATT_CONNECTED);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.broadcastAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery broadcasts nothing, so receivers waiting for the services-discovered
        // action keep waiting.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.servicesReady();
            service.broadcastAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        service.broadcastUpdate(BluetoothLeService.ACTION_DATA_AVAILABLE, characteristic);
    }
}
