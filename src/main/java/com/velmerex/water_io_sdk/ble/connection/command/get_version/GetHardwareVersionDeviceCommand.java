/*
 * Asks the device for its hardware version through the HARDWARE request type. The decoded text is
 * saved as the hardware version, written to the log file as an SDK flow message and reported to
 * the listener. The result is always treated as handled.
 */
package com.velmerex.water_io_sdk.ble.connection.command.get_version;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class GetHardwareVersionDeviceCommand extends BaseGetVersionCommand {
    private static final String TAG = GetVersionDeviceCommand.class.getSimpleName();

    public GetHardwareVersionDeviceCommand() {
        super(VersionType.HARDWARE);
        // Replaces the command name given by the base constructor, so logs show the hardware
        // query.
        mNameCommand = "GET_HARDWARE_VERSION_DEVICE_COMMAND";
    }


    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        final String version = getVersion(data);

        // The value is saved before the log entry and report, so it persists even if a listener
        // call fails.
        SharedPrefsModuleHelper.getInstance().setHardwareVersion(version);

        mListener.addMessageToFile(new SDKLog(LogsType.SDK_FLOW, "Command get hardware version", "", "", version));
        mListener.reportData(version);
        return true;
    }
}
