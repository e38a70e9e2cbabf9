/*
 * Builds the command that sets the blink time in seconds, written into the last byte of the base
 * command. The no-argument constructor sends the base command exactly as the enum supplies it. The
 * static builder is protected so that a subclass can fill in the value at send time.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetTimeBlinkCommand extends SingleCommand {

    private static final String TAG = SetTimeBlinkCommand.class.getSimpleName();


    public SetTimeBlinkCommand() {
        super(EnumCommandDevice.SET_TIME_BLINK_COMMAND);

    }

    public SetTimeBlinkCommand(int timeBlinkInSec) {
        super(EnumCommandDevice.SET_TIME_BLINK_COMMAND, getCustomCmd(timeBlinkInSec),false);
    }


    protected static byte[] getCustomCmd(int timeBlinkInSec) {
        byte[] cmd = EnumCommandDevice.SET_TIME_BLINK_COMMAND.getCmd();
        // Seconds are cut to one byte, so 300 becomes 44.
        return getCustomCmd(cmd, timeBlinkInSec, cmd.length - 1);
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
    public boolean onCommandResult(byte[] response, String nameCommand) {
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return cmd;
    }

}
