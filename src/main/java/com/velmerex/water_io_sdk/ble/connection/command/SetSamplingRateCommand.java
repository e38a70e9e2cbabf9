/*
 * Builds the command that sets the device's sampling rate by writing the rate into the last byte
 * of the base command. The payload is fixed at construction and sent unchanged, and success
 * reports "Successfully" to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.enums.SampleRate;

public class SetSamplingRateCommand extends SingleCommand {

    private static final String TAG = SetSamplingRateCommand.class.getSimpleName();


    public SetSamplingRateCommand(SampleRate rate) {
        super(EnumCommandDevice.SET_SAMPLING_RATE_COMMAND, getCustomCmd(rate),false);
    }

    private static byte[] getCustomCmd(SampleRate rate) {

        byte[] cmd = EnumCommandDevice.SET_SAMPLING_RATE_COMMAND.getCmd();
        // Only the low 8 bits of the rate are kept, so a rate of 256 would be written as 0.
        return getCustomCmd(cmd, rate.getRate(), cmd.length - 1);
    }


    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {

        mListener.reportData("Successfully");
        return true;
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
