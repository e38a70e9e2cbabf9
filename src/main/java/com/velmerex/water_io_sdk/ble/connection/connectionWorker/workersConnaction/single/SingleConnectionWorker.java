/*
 * Base for workers that hold one direct device link and accept commands from outside the running
 * procedure. writeCommands injects a batch only while the current command is HOLD_ON_COMMAND. It
 * sends a bootloader request either as a direct characteristic write or into the queue, and it
 * limits batches during boot to version requests. A disconnect with state 133 starts a bounded
 * reconnect, and a successful connect resets the attempt counter.
 */
package com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.single;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.velmerex.water_io_sdk.ble.connection.command.DirectModeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.BaseGetVersionCommand;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.LeAbstractConnectionWorkerBase;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.interfaces.ICallbackDirectConnection;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class SingleConnectionWorker extends LeAbstractConnectionWorkerBase implements ICallbackDirectConnection {
    /**
     * Character codes of first payload bytes that subclasses route away from base notification
     * handling.
     */
    protected final HashMap<Integer, Boolean> mHashMapIgnore = new HashMap<Integer, Boolean>() {{
        put((int) 'S', true);
        put((int) 'T', true);
        put((int) 'X', true);
    }};
    /**
     * Reconnect attempts since the last successful connect; reset in onStateConnected.
     */
    private int mCounterTryingReconnect = 0;

    protected SingleConnectionWorker(Context context, ConnectionType connectionType) {
        super(context, connectionType);
    }

    @Override
    public void onStateConnected(BluetoothGatt gatt) {
        mCounterTryingReconnect = 0;
    }

    @Override
    public void onStateDisconnected(int newState) {
        handleNewAttachDeviceEvent();
        disconnectDevice("" + newState);
        // With the > 3 test, retries run at counter values 0 to 3, so four reconnects happen; each
        // later disconnect logs the failure instead of retrying.
        boolean isLimitConnect = mCounterTryingReconnect > 3;
        if (isLimitConnect) {
            mProcedure.addMessageToFile(new SDKLog(LogsType.ERROR_BLE, "Failed to connect",
                    mConnectedDevice.getAddress(), newState + "", mCounterTryingReconnect + ""));
        }

        if (newState == 133 && !isLimitConnect) {
            mCounterTryingReconnect += 1;
            connectDevice(mConnectedDevice);
        }
    }

    private void handleNewAttachDeviceEvent() {
        // A disconnect starts the handler obtained for this address only while a first-connection
        // procedure is running.
        if (mProcedure instanceof ProcedureAbstractFirstConnection) {

            ConfigurationApp.getInstance()
                    .getConfig()
                    .getHandlerEvent(mConnectedDevice.getAddress(),true)
                    .start();

        }
    }

    @Override
    public boolean writeCommand(final SingleCommand singleCommand, SingletonHandleConnection.BootStatus bootStatus) {
        return writeCommands(new ArrayList<SingleCommand>() {{
            add(singleCommand);
        }}, bootStatus);
    }

    @Override
    public boolean writeCommands(final ArrayList<SingleCommand> singleCommandArrayList, SingletonHandleConnection.BootStatus bootStatus) {
        if (!mCurrentlyConnected) {
            return false;
        }

        if (singleCommandArrayList.size() == 0) {
            return false;
        }

        // Outside commands are accepted only while the procedure sits on HOLD_ON_COMMAND; any
        // other current command, or none, rejects the batch.
        if (mProcedure.getCurrentCommand() == null || mProcedure.getCurrentCommand().mNameCommand == null ||
                !mProcedure.getCurrentCommand().mNameCommand.equals("HOLD_ON_COMMAND")) {
            return false;
        }

        for (int i = 0; i < singleCommandArrayList.size(); i++) {
            if (singleCommandArrayList.get(i).mNameCommand.equals("ENTER_BOOTLOADER_COMMAND")) {
                mProcedure.addListenerToCommand(singleCommandArrayList.get(i));
                // Devices whose advertised version comes after V2_CONNECTION enter the bootloader
                // by a direct one-byte write and return its result without queuing the batch;
                // older ones log and continue to the queue.
                if (mProcedure.getVersionADV().ordinal() > ConnectionType.V2_CONNECTION.ordinal()) {
                    boolean isSuccessEnterBootSilab = sentEnterBootSilab();
                    mProcedure.addMessageToFile(new SDKLog(LogsType.SDK_FLOW, "ENTER_BOOTLOADER_COMMAND",
                            mConnectedDevice.getAddress(), "silab", ""));
                    return isSuccessEnterBootSilab;
                }

                mProcedure.addMessageToFile(new SDKLog(LogsType.SDK_FLOW, "ENTER_BOOTLOADER_COMMAND",
                        mConnectedDevice.getAddress(), "cypress", ""));
            }
        }

        // The bootloader check runs before this filter, so an enter-bootloader request on a newer
        // device is written even while booting.
        if (bootStatus != SingletonHandleConnection.BootStatus.NONE) {
            // while booting, only version requests are accepted
            for (int i = 0; i < singleCommandArrayList.size(); i++) {
                if (!(singleCommandArrayList.get(i) instanceof BaseGetVersionCommand)) {
                    return false;
                }
            }
        }

        try {
            // A DirectModeCommand is appended unless the batch already ends with HOLD_ON_COMMAND,
            // so a one-command batch becomes two; the caller's own list is modified.
            if (!singleCommandArrayList.get(singleCommandArrayList.size() - 1).mNameCommand.equals("HOLD_ON_COMMAND")) {
                singleCommandArrayList.add(new DirectModeCommand());
            }
        } catch (Exception e) {
            // If reading the last name throws, for example on a null name, the DirectModeCommand
            // is still appended.
            e.getStackTrace();
            singleCommandArrayList.add(new DirectModeCommand());
        }

        mProcedure.addCommandsProgrammatically(singleCommandArrayList);
        mProcedure.forceContinueNextCommand(true);

        return true;
    }

    private boolean sentEnterBootSilab() {
        // Writes a single zero byte with acknowledged write type to a characteristic under a fixed
        // service UUID; the returned boolean tells only whether the write was started.
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0"));
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("F7BF3564-FB6D-4E53-88A4-5E37E0326063"));
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(new byte[]{0});

        return mBluetoothGatt.writeCharacteristic(characteristic);
    }


}
