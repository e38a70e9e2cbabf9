/*
 * Sends the reset-calibration-to-default command unchanged and reports "Successfully" when the
 * base class's default check accepts the reply. On failure it returns false without reporting
 * anything.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class DefaultCalibrationCommand extends SingleCommand {

    private static final String TAG = ClearDataCommand.class.getSimpleName();

    public DefaultCalibrationCommand() {
        super(EnumCommandDevice.SET_CALIBRATION_TO_DEFAULT_COMMAND);

    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        String message = "Successfully";
        mListener.reportData(message);
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        return false;
    }


}
