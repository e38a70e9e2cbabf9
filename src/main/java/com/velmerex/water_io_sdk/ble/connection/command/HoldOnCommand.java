/*
 * Keeps the command queue parked until configuration says to stop waiting. Each instance registers
 * itself with WIOConfig under an id, reports each reply it handles as a DeviceLog, and reports
 * "WAITING" until isStopHoldOnMode is true for its id. It continues either when a reply arrives
 * after the stop flag is set, or through the onChangeIsStopHoldOnMode callback; both paths
 * unregister it, report the id and call forceContinueNextCommand.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;

public class HoldOnCommand extends SingleCommand implements WIOConfig.IChange {
    /**
     * Id used by the no-argument constructor, so instances built that way share this key.
     */
    public static String DEFAULT_ID_COMMAND_KEY = "DEFAULT_ID_COMMAND_KEY";
    private String mIdCommand = DEFAULT_ID_COMMAND_KEY;


    public HoldOnCommand() {
        super(EnumCommandDevice.HOLD_ON_COMMAND);
        ConfigurationApp.getInstance().getConfig().setMapListener(this, mIdCommand);
    }

    public HoldOnCommand(String id_command) {
        super(EnumCommandDevice.HOLD_ON_COMMAND);
        mIdCommand = id_command;
        ConfigurationApp.getInstance().getConfig().setMapListener(this, mIdCommand);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // Two first-byte values are accepted, 82 and 83; getEventLog tells them apart.
        return ((res[0] == 82) ||
                (res[0] == 83));
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {

        if (res != null) {
            mListener.onLastLog(getEventLog(res));
        }

        WIOConfig config = ConfigurationApp.getInstance().getConfig();
        if (config.isStopHoldOnMode(getIdCommand())) {
            // Passing false here, against true from onChangeIsStopHoldOnMode, is the only
            // difference between the two continue paths.
            handleToContinue(config, false);
            return true;
        } else {
            mListener.reportData("WAITING");
            return false;
        }
    }

    private void handleToContinue(final WIOConfig config, final boolean isCommandNeedToInc) {
        // Setting null under the id clears this instance's registration before the queue moves on.
        config.setMapListener(null, getIdCommand());
        if (null != mListener) {
            mListener.reportData(getIdCommand());
            mListener.forceContinueNextCommand(isCommandNeedToInc);
        }
    }

    private String getIdCommand() {
        return mIdCommand;
    }

    private DeviceLog getEventLog(byte[] res) {
        // The tag is "C" when the first byte is 83 and "O" otherwise; the time is the phone's
        // clock at receipt, not a device value.
        DeviceLog log = new DeviceLog(res[0] == 83 ? "C" : "O");
        log.setTimeStamp(System.currentTimeMillis());
        return log;
    }

    @Override
    public void onChangeIsStopHoldOnMode(boolean isStopHoldOnMode) {
        WIOConfig config = ConfigurationApp.getInstance().getConfig();
        handleToContinue(config, true);
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
