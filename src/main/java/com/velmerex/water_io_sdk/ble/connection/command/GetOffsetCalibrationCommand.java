/*
 * Reads the offset calibration: any reply is accepted, byte 4 is reported to the listener as
 * decimal text, and a failure reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetOffsetCalibrationCommand extends SingleCommand {
    private static final String TAG = GetOffsetCalibrationCommand.class.getSimpleName();

    public GetOffsetCalibrationCommand() {
        super(EnumCommandDevice.GET_OFFSET_CALIBRATION_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // With no header check, every reply reaches onCommandResult.
        return true;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        // The Java byte is signed, so 0xFF reports as -1 and the range is -128 to 127.
        int offsetCalibration = res[4];
        mListener.reportData(String.valueOf(offsetCalibration));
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
