/*
 * Sends the reminder query unchanged and accepts a reply whose first byte is 0x37; success reports
 * only "Successfully" to the listener without decoding any reply bytes, and failure reports
 * nothing.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetReminderCommand extends SingleCommand {

    private static final String TAG = GetReminderCommand.class.getSimpleName();

    @Override
    protected boolean isResOk(byte[] res) {
        // Only the first byte is checked; reply length is not.
        return res[0] == 0x37;
    }

    public GetReminderCommand() {
        super(EnumCommandDevice.GET_REMINDER_COMMAND);
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        mListener.reportData("Successfully");
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
