/*
 * Adds battery reporting to the single-connection worker and keeps the ignored-prefix filtering of
 * CapV0ConnectionWorker. After service discovery, it enables notifications on the BATTERY_UUID
 * characteristic, reads it, and registers itself with the procedure for battery updates. Battery
 * values from a read, a notification or the procedure all pass through updateBatteryChange to the
 * callback set by onAttach. Other notifications go to the base class, unless their first byte is
 * in the ignore map; those are logged and, while a DirectModeCommand is current, handed to the
 * procedure.
 */
package com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.single;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.connection.command.DirectModeCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.interfaces.IBatteryService;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.Arrays;
import java.util.UUID;

public class CapV1ConnectionWorker extends SingleConnectionWorker implements IBatteryService, Procedure.IBatteryUpdate {
    private final UUID BATTERY_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    private final UUID DEVICE_INFORMATION_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * Set by onAttach; until then every battery value is dropped.
     */
    private IBatteryService.CallBackBattery mCallBackBattery;

    public CapV1ConnectionWorker(Context context, ConnectionType connectionType) {
        super(context, connectionType);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The base handler runs first, so whatever it sets up happens before the battery
        // subscription below.
        super.onServicesDiscovered(gatt, status);

        if (mBluetoothGatt == null) {
            Log.e(TAG, "onServicesDiscovered mBluetoothGatt == null");
            return;
        }
        BluetoothGattService gattService = mBluetoothGatt.getService(DEVICE_INFORMATION_UUID);
        if (gattService == null) {
            Log.e(TAG, "onServicesDiscovered gattService == null");
            return;
        }

        BluetoothGattCharacteristic mBatteryCharacteristic = gattService.getCharacteristic(BATTERY_UUID);
        if (mBatteryCharacteristic != null) {
            // Both boolean results are only logged; a failure does not stop the listener
            // registration below.
            boolean isSuccessSetCharacteristicNotification = gatt.setCharacteristicNotification(mBatteryCharacteristic, true);
            boolean isSuccessReadCharacteristic = gatt.readCharacteristic(mBatteryCharacteristic);

            mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "isSuccessSetCharacteristicNotificationBattery",
                    mConnectedDevice.getAddress(), String.valueOf(isSuccessSetCharacteristicNotification), "isSuccessReadCharacteristic = " + isSuccessReadCharacteristic));
            mProcedure.setListenerBatteryStatus(this);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if (status != BluetoothGatt.GATT_SUCCESS)
            return;
        // No UUID check here: the first byte of any successfully read characteristic is reported
        // as the battery value.
        updateBatteryChange(characteristic.getValue()[0]);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(BATTERY_UUID)) {
            // The first byte is widened from a signed byte, so a raw 0x64 gives 100.
            int batteryStatus = characteristic.getValue()[0];
            updateBatteryChange(batteryStatus);
        } else {
            if (!mHashMapIgnore.containsKey((int) characteristic.getValue()[0])) {
                super.onCharacteristicChanged(gatt, characteristic);
            } else {
                // Unlike CapV0ConnectionWorker, ignored-prefix payloads are logged here, and
                // sentMessagesSDK is not called after handling.
                mProcedure.addMessageToFile(new SDKLog(LogsType.LOG_COUNTER_CHANGED, "onCharacteristicChanged",
                        mConnectedDevice.getAddress(), mProcedure.getCurrentCommand() != null ? mProcedure.getCurrentCommand().mNameCommand : null, Arrays.toString(characteristic.getValue())));
                if (mProcedure.getCurrentCommand() instanceof DirectModeCommand) {
                    mProcedure.handleCurrentProcessResponse(characteristic.getValue());
                }
            }
        }
    }

    /**
     * Reports the value with the connected device address; does nothing while no callback is
     * attached.
     */
    private void updateBatteryChange(int value) {
        if (mCallBackBattery != null)
            mCallBackBattery.onBatteryChange(mConnectedDevice.getAddress(), value);
    }

    @Override
    public void onAttach(IBatteryService.CallBackBattery callBackBattery) {
        mCallBackBattery = callBackBattery;
    }

    /**
     * Entry point for battery levels that the procedure pushes once setListenerBatteryStatus has
     * registered this worker.
     */
    @Override
    public void onBatteryLevelUpdated(int batteryLevel) {
        updateBatteryChange(batteryLevel);
    }
}
