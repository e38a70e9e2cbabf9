/*
 * Sends the fixed sleep command from the enum with no payload and accepts only the exact ack
 * bytes. Success reports "Successfully" to the listener; failure returns false without reporting.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SleepCommand extends SingleCommand {

    private static final String TAG = SleepCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {

        mListener.reportData("Successfully");
        return true;
    }

    public SleepCommand() {
        super(EnumCommandDevice.SLEEP_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {

        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return cmd;
    }

}
