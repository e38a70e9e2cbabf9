/*
 * Sends the fixed fading command with no payload and accepts only the exact ack bytes from the
 * command enum. Success reports "Successfully" to the listener; onCommandFail returns true without
 * reporting anything.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class ShowFadingCommand extends SingleCommand {

    private static final String TAG = ShowFadingCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {
        mListener.reportData("Successfully");
        return true;
    }


    public ShowFadingCommand() {
        super(EnumCommandDevice.SHOW_FADING_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return cmd;
    }

}
