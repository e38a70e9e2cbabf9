/*
 * Drives one device link in parallel mode and keeps the shared CounterManageConnections tally in
 * step with GATT state changes. On connect, it turns the pending request into a counted connection
 * and negotiates interval and MTU before service discovery. On disconnect, it releases whichever
 * of the two it holds, fails an in-flight log fetch, tears down the link and may reconnect.
 */
package com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.parallel;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.LeAbstractConnectionWorkerBase;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.utilities.CounterManageConnections;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class ParallelV1ConnectionWorker extends LeAbstractConnectionWorkerBase {

    /**
     * True between a counted connect and the matching disconnect, so removeConnection runs once
     * for each addNewConnection.
     */
    private boolean mConnectionCounted;

    public ParallelV1ConnectionWorker(Context context, ConnectionType connectionType) {
        super(context, connectionType);
    }

    @Override
    public void onStateConnected(BluetoothGatt gatt) {

        CounterManageConnections.getInstance().removeRequest(gatt.getDevice().getAddress());
        CounterManageConnections.getInstance().addNewConnection();
        mConnectionCounted = true;

        // Service discovery starts here only when askMaxMtuSize returns false; when it returns
        // true, this method does not start discovery.
        askMaxInterval();
        // if false -> go to discover services
        if (!askMaxMtuSize()) {
            mBluetoothGatt.discoverServices();
            mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Discover services",
                    mConnectedDevice.getAddress(), "", ""));
        }
    }

    @Override
    public void onStateDisconnected(int newState) {
        if (mConnectionCounted) {
            mConnectionCounted = false;
            CounterManageConnections.getInstance().removeConnection();
        } else if (mConnectedDevice != null) {
            CounterManageConnections.getInstance().removeRequest(mConnectedDevice.getAddress());
        }
        handleTrackerData();
        disconnectDevice("" + newState);

        // Retries on state 133 while auto-reconnect is set, with no cap on attempts, unlike
        // SingleConnectionWorker.
        if (newState == 133 && mAutoReconnect) {
            connectDevice(mConnectedDevice);
        }
    }

    private void handleTrackerData() {
        // Only an in-flight GET_NEXT_LOGS_COMMAND is failed; any other current command is left as
        // is.
        String nameCommand = EnumCommandDevice.GET_NEXT_LOGS_COMMAND.name();
        if (mProcedure.getCurrentCommand() != null) {
            if (mProcedure.getCurrentCommand().mNameCommand.equals(nameCommand)) {
                mProcedure.onCommandFail(null, nameCommand);
            }
        }
    }
}
