/*
 * Filters notifications for a single-connection device. A payload whose first byte is 'S', 'T' or
 * 'X' skips the base handler and goes to the procedure only while a DirectModeCommand is current,
 * after which queued SDK messages are sent. Every other payload goes to SingleConnectionWorker.
 */
package com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.single;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.velmerex.water_io_sdk.ble.connection.command.DirectModeCommand;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;

public class CapV0ConnectionWorker extends SingleConnectionWorker {

    public CapV0ConnectionWorker(Context context, ConnectionType connectionType) {
        super(context, connectionType);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!mHashMapIgnore.containsKey((int) characteristic.getValue()[0])) {
            super.onCharacteristicChanged(gatt, characteristic);
        } else {
            if (mProcedure.getCurrentCommand() instanceof DirectModeCommand) {
                mProcedure.handleCurrentProcessResponse(characteristic.getValue());
                mProcedure.sentMessagesSDK();
            }
        }
    }
}
