/*
 * Device command that sends its bytes unchanged and accepts a reply only when its first byte
 * equals 27; neither success nor failure sends anything to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetBatteryStatusCommand extends SingleCommand {
    private static final String TAG = GetBatteryStatusCommand.class.getSimpleName();

    public GetBatteryStatusCommand() {
        super(EnumCommandDevice.GET_BATTERY_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        int batteryStatus = getBatteryStatus(res);

        return res[0] == 27;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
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
    /**
     * Combines bytes 4 and 5 of the reply into one value through getFrom2ByteUnsignedValue, so the
     * reply needs at least six bytes.
     */
    private int getBatteryStatus(byte[] res) {
        return getFrom2ByteUnsignedValue(new byte[] {res[4], (res[5])});
    }
}
