/*
 * Queries silent mode: a reply starting with 103 is read as a flag and reported to the listener as
 * "true" or "false"; failure reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetSilentModeCommand extends SingleCommand {
    private static final String TAG = GetSilentModeCommand.class.getSimpleName();

    public GetSilentModeCommand() {
        super(EnumCommandDevice.GET_SILENT_MODE_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return (res[0]) == 103;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        // Only an exact 0x01 in byte 4 counts as silent; 0x02 or any other value reports "false".
        Boolean isSilentMode = (res[4] == 0x01);
        mListener.reportData(isSilentMode.toString());
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        mListener.reportData("Fail");
        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
