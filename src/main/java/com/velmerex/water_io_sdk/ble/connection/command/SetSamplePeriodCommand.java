/*
 * Builds the command that sets the device's sampling period, appending the period to the base
 * command as a two-byte little-endian value. The constructor encodes first and validates
 * afterwards, because the super call must come first. An out-of-range value is logged through the
 * SDK log repository and then rejected with IllegalStateException. Valid bytes are fixed at
 * construction and sent unchanged.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.nio.ByteBuffer;

public class SetSamplePeriodCommand extends SingleCommand {

    private static final String TAG = SetSamplePeriodCommand.class.getSimpleName();

    public SetSamplePeriodCommand(int timeToUpdate) {
        super(EnumCommandDevice.SET_SAMPLING_PERIOD_COMMAND, getCustomCmd(timeToUpdate),false);

        // Accepted values are the multiples of 10 from 10 to 1440 inclusive: 30 passes, while 5,
        // 15 and 1450 throw.
        if (timeToUpdate % 10 != 0 || timeToUpdate < 10 || timeToUpdate > 1440) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,
                    "Illegal state exception", "",
                    "function name 'SetSamplePeriodCommand'", "The time should be in the range of 10 to 1440 in 10's jumps");
            SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLog);
            throw new IllegalStateException("The time should be in the range of 10 to 1440 in 10's jumps");
        }
    }

    private static byte[] getCustomCmd(int timeToUpdate) {

        // 1440 is 0x05A0, giving A0 then 05; bits above the 16th are dropped.
        byte[] time = new byte[]{(byte) (timeToUpdate & 0xff), (byte) ((timeToUpdate >> 8) & 0xff)};
        byte[] cmd = EnumCommandDevice.SET_SAMPLING_PERIOD_COMMAND.getCmd();
        ByteBuffer buffHeader = ByteBuffer.wrap(new byte[cmd.length + 2]);
        buffHeader.put(cmd);
        // Append the period as 2 bytes, low byte first
        buffHeader.put(time);
        return buffHeader.array();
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
