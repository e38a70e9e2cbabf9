/*
 * Builds the vibration command, appending the duration in milliseconds to the base command as two
 * little-endian bytes. The bytes are fixed at construction and sent unchanged. Only the first
 * response byte decides success, and both outcomes are reported to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class StartVibrationCommand extends SingleCommand {

    private static final String TAG = StartVibrationCommand.class.getSimpleName();

    public StartVibrationCommand(int msDuration) {
        super(EnumCommandDevice.START_VIBRATION_COMMAND, getCustomCmd(msDuration),false);
    }

    private static byte[] getCustomCmd(int msDuration) {

        // 500 ms is 0x01F4, giving F4 then 01; durations above 65535 lose their upper bits.
        byte[] duration = new byte[]{(byte) (msDuration & 0xff), (byte) ((msDuration >> 8) & 0xff)};
        byte[] cmd = EnumCommandDevice.START_VIBRATION_COMMAND.getCmd();
        ByteBuffer buffHeader = ByteBuffer.wrap(new byte[cmd.length + 2]);
        buffHeader.put(cmd);
        // Append the duration as 2 bytes, low byte first
        buffHeader.put(duration);
        return buffHeader.array();
    }

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {

        mListener.reportData("Fail");
        return false;
    }

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {
        mListener.reportData("Successfully");
        return true;
    }

    /**
     * An empty response throws here, before the base class's own 0x5b check.
     */
    @Override
    protected boolean isResOk(byte[] response) {
        /*
        Only the first byte of the response (0x5a) is checked
         */
        return response[0] == (byte) 0x5a;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return cmd;
    }

}
