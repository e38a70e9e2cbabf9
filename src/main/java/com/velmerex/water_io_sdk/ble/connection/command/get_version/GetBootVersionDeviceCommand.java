/*
 * Asks the device for its boot version through the BOOT request type. The decoded text is then
 * saved in shared preferences, logged as an SDK flow message and passed to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command.get_version;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class GetBootVersionDeviceCommand extends BaseGetVersionCommand {
    private static final String TAG = GetVersionDeviceCommand.class.getSimpleName();

    public GetBootVersionDeviceCommand() {
        super(VersionType.BOOT);
        // Set after super() so that this name replaces whatever name the base constructor set.
        mNameCommand = "GET_BOOT_VERSION_DEVICE_COMMAND";
    }

    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        final String version = getVersion(data);

        // The value is stored before logging and reporting, so listeners that read preferences
        // already see the new boot version.
        SharedPrefsModuleHelper.getInstance().setBootVersionDevice(version);

        mListener.addMessageToFile(new SDKLog(LogsType.SDK_FLOW, "Command get boot version", "", "", version));
        mListener.reportData(version);

        return true;
    }
}
