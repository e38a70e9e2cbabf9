/*
 * Reads boot, hardware and OTA version values from a BLE device's OTA service over a GATT
 * connection and hands them to CallbackRes. run connects to the given MAC address, and once
 * connected, services are discovered. If the OTA service carries the OTA data characteristic,
 * three characteristics are read in sequence, each read started from the previous read's callback;
 * otherwise stored hardware and boot versions are reported with "NONE". Connection changes go to
 * onStatusChange, and a disconnect before the OTA version is known starts a new connection, at
 * most three times per instance.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.UUID;

public class SilabInfoFromBootAtFirstConnection implements Runnable {

    private final CallbackRes callbackRes;
    private final String macAddress;
    private final Context context;

    public SilabInfoFromBootAtFirstConnection(final Context context, final String macAddress, @NonNull final CallbackRes callbackRes) {
        this.context = context;
        this.macAddress = macAddress;
        this.callbackRes = callbackRes;
    }

    private BluetoothDevice device;


    private final UUID BOOT_DATA_CHARACTERISTIC = UUID.fromString("25f05c0a-e917-46e9-b2a5-aa2be1245afe");
    private final UUID HW_DATA_CHARACTERISTIC = UUID.fromString("0d77cc11-4ac1-49f2-bfa9-cd96ac7a92f8");
    private static final UUID OTA_DATA_CHARACTERISTIC = UUID.fromString("984227F3-34FC-4045-A5D0-2C581F81A153");
    private final UUID OTA_VER_DATA_CHARACTERISTIC = UUID.fromString("4cc07bcf-0868-4b32-9dad-ba4cc41e5316");
    /**
     * The service under which all four characteristic UUIDs are looked up.
     */
    public static UUID OTA_SERVICE = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0");

    /**
     * Filled in read order: bootVer, then HW, then otaVer; all three are passed to onRes together
     * after the last read.
     */
    private String bootVer;
    private String HW;
    private String otaVer;

    /**
     * Never reset, so the three retries are shared by all disconnects of this instance.
     */
    private int counter = 0;

    private void startConnection() {
        Log.v("OTA", "startConnection");
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if(newState == BluetoothProfile.STATE_CONNECTED) {
                    // Only discovery starts here; the first read is issued from
                    // onServicesDiscovered.
                    gatt.discoverServices();
                    callbackRes.onStatusChange(true);
                } else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    gatt.disconnect();
                    callbackRes.onStatusChange(false);
                    if(otaVer == null) {
                        // With counter at 0, 1 and 2 the test passes and a reconnect starts; the
                        // fourth disconnect without an OTA version stops retrying.
                        if(counter++ < 3) {
                            again();
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                // A failed read disconnects, which lands in the disconnect branch above and, while
                // otaVer is null, in a retry.
                if(status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect();
                    return;
                }
                UUID uuid = characteristic.getUuid();
                // append the value bytes in reverse order
                StringBuilder res = new StringBuilder();
                // Each byte is appended as a signed decimal number starting from the last byte,
                // e.g. value {5, 0, 1} becomes "105".
                for(int i = characteristic.getValue().length; i > 0; i--) {
                    res.append(characteristic.getValue()[i -1]);
                }
                if(BOOT_DATA_CHARACTERISTIC.toString().equals(uuid.toString())) {
                    // A dot goes after the second character, turning "105" into "10.5"; this needs
                    // at least two characters in the string.
                    res.insert(2, ".");
                    bootVer = res.toString();
                    // Reads are chained because Android runs one GATT operation at a time, so the
                    // next characteristic is requested only after this result arrives.
                    BluetoothGattCharacteristic hwDataCharacteristic = gatt.getService(OTA_SERVICE).getCharacteristic(HW_DATA_CHARACTERISTIC);
                    gatt.readCharacteristic(hwDataCharacteristic);
                } else if(HW_DATA_CHARACTERISTIC.toString().equals(uuid.toString())){
                    res.insert(2, ".");
                    HW = res.toString();
                    BluetoothGattCharacteristic OTAVerDataCharacteristic = gatt.getService(OTA_SERVICE).getCharacteristic(OTA_VER_DATA_CHARACTERISTIC);
                    gatt.readCharacteristic(OTAVerDataCharacteristic);
                } else if(OTA_VER_DATA_CHARACTERISTIC.toString().equals(uuid.toString())) {
                    // The OTA version gets no dot; setting otaVer also stops the reconnect logic
                    // on the disconnect that follows.
                    otaVer = res.toString();
                    callbackRes.onRes(HW, bootVer, otaVer);
                    gatt.close();
                    gatt.disconnect();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if( status == BluetoothGatt.GATT_SUCCESS) {
                    // The OTA data characteristic decides the path: present starts the read chain,
                    // absent reports the stored versions with "NONE" and no reads.
                    if(gatt.getService(OTA_SERVICE) != null && gatt.getService(OTA_SERVICE).getCharacteristic(OTA_DATA_CHARACTERISTIC) != null) {
                        BluetoothGattCharacteristic bootDataCharacteristic = gatt.getService(OTA_SERVICE).getCharacteristic(BOOT_DATA_CHARACTERISTIC);
                        gatt.readCharacteristic(bootDataCharacteristic);
                    } else {
                        callbackRes.onRes(
                                SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice(),
                                SharedPrefsModuleHelper.getInstance().getBootVersionDevice(),
                                "NONE");
                        gatt.close();
                        gatt.disconnect();
                    }
                } else {
                    // A discovery failure reports the disconnected status here directly.
                    gatt.close();
                    gatt.disconnect();
                    callbackRes.onStatusChange(false);
                }
            }
        });
    }

    @Override
    public void run() {
        startConnection();
    }

    public interface CallbackRes {
        void onRes(String HW, String bootVer, String otaVer);
        void onStatusChange(boolean isConnected);
    }

    /**
     * Each reconnect opens a new GATT connection and callback, but the version fields and counter
     * stay on this instance.
     */
    private void again(){
        startConnection();
    }
}
