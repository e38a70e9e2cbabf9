/*
 * Sends the disconnect command unchanged, accepts any reply, and reports "Successfully" or "Fail"
 * to the listener as plain text.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class DisconnectDeviceCommand extends SingleCommand{

    public DisconnectDeviceCommand() {
        super(EnumCommandDevice.DISCONNECT_DEVICE_COMMAND);
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;

    }

    @Override
    protected boolean isResOk(byte[] response) {
        // No content check is made, so any reply counts as success.
        return true;
    }

    @Override
    public boolean onCommandResult(byte[] data, String name) {
        String message = "Successfully";
        mListener.reportData(message);
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        String message = "Fail";
        mListener.reportData(message);
        return false;
    }
}
