/*
 * Builds a real-time-clock command that writes the phone's current Unix time into the packet when
 * it is sent. The constructor passes no payload. Each getCommand call goes through
 * updateCommandBeforeSending, which rebuilds the bytes from the system clock, so the time is taken
 * at send time rather than at construction. onCommandResult clears the stored cap-has-reset flag.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.nio.ByteBuffer;

public class SetRealTimeCommand extends SingleCommand {

    private static final String TAG = SetRealTimeCommand.class.getSimpleName();

    private static final byte[] BASE_COMMAND_SET_RTC = EnumCommandDevice.SET_REAL_TIME_COMMAND.getCmd();

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {

        SharedPrefsModuleHelper.getInstance().setCapHasReset(false);
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return getCustomCmd();
    }


    public SetRealTimeCommand() {
        super(EnumCommandDevice.SET_REAL_TIME_COMMAND, null,false);
    }


    /**
     * Fills an 8-byte array with the base command, then the low four bytes of the seconds value in
     * reverse order, which is little-endian. For 0x12345678 seconds, bytes 4..7 of the long are 12
     * 34 56 78, and 78 56 34 12 are appended.
     */
    private static byte[] getCustomCmd() {

        byte[] current = getCurrentSystemTimeInSecondsAsBytesArr();
        ByteBuffer buffHeader = ByteBuffer.wrap(new byte[8]);
        buffHeader.put(BASE_COMMAND_SET_RTC);
        // Append current system time as seconds in 4 latest bytes...
        buffHeader.put(new byte[]{
                current[7], current[6], current[5],
                current[4]
        });
        return buffHeader.array();
    }

    private static byte[] getCurrentSystemTimeInSecondsAsBytesArr() {
        // Integer division drops the milliseconds; only the low 32 bits of this value reach the
        // packet.
        long curTimeSecs = (System.currentTimeMillis() / 1000);
        return longToBytes(curTimeSecs);
    }

    /**
     * ByteBuffer is big-endian by default, so the least significant byte lands at index 7.
     */
    private static byte[] longToBytes(long input) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        buffer.putLong(input);
        return buffer.array();
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {
        return false;
    }


}
