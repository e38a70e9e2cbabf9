/*
 * Resets the device: any reply is accepted, success reports "Successfully" and failure reports
 * "Fail" to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class ResetCapCommand extends SingleCommand {

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        mListener.reportData("Fail");
        return false;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        mListener.reportData("Successfully");
        return true;
    }

    public ResetCapCommand() {
        super(EnumCommandDevice.RESET_DEVICE_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // There is no check on the reply at all, so every response counts as a successful reset.
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
