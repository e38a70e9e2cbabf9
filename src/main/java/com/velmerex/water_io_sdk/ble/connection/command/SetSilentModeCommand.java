/*
 * Builds the silent-mode command, whose last byte is 1 to turn silent mode on and 0 to turn it
 * off. Acceptance looks only at the first response byte, and both outcomes are reported to the
 * listener as text.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetSilentModeCommand extends SingleCommand {

    private static final String TAG = SetSilentModeCommand.class.getSimpleName();

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {

        mListener.reportData("Fail");
        return false;
    }

    public SetSilentModeCommand(boolean isSilent) {
        super(EnumCommandDevice.SET_SILENT_MODE_COMMAND, getCustomCmd(isSilent),false);

    }

    private static byte[] getCustomCmd(boolean isSilent) {

        byte[] cmd = EnumCommandDevice.SET_SILENT_MODE_COMMAND.getCmd();
        return getCustomCmd(cmd, isSilent ? 1 : 0, cmd.length - 1);
    }


    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {
        mListener.reportData("Successfully");
        return true;
    }


    @Override
    protected boolean isResOk(byte[] response) {
        // Any response that starts with 0x5a counts as success, whatever its other bytes; an empty
        // array throws here.
        return response[0] == 0x5a;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return cmd;
    }
}
