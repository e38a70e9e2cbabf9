/*
 * Sends the clear-logs command unchanged and reports "Successfully" or "Fail" to the listener as
 * plain text; the reply is judged by the base class's default check.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class ClearDataCommand extends SingleCommand {

    private static final String TAG = ClearDataCommand.class.getSimpleName();

    public ClearDataCommand() {
        super(EnumCommandDevice.CLEAR_LOGS_COMMAND);

    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        String message = "Successfully";
        mListener.reportData(message);
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        // Here a failure is reported to the listener before returning false, which several sibling
        // commands do not do.
        String message = "Fail";
        mListener.reportData(message);
        return false;
    }
}
