/*
 * Wraps the advertise period command with a one-time support check read from stored preferences.
 * On the first send to a device marked as unsupported, it asks the listener for the next command's
 * bytes in place of its own. Any later send goes through the parent unchanged.
 */
package com.velmerex.water_io_sdk.ble.connection.command.advertisement_config;

import com.velmerex.water_io_sdk.ble.enums.AdvertiseInterval;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

/**
 * To handle devices that doesn't support this command
 */
public class TrySetAdvertisePeriodConfigurationCommand extends SetAdvertisePeriodConfigurationCommand {

    private boolean isAlreadyChecked = false;

    public TrySetAdvertisePeriodConfigurationCommand(int advertisePeriodSec, AdvertiseInterval advertiseIntervalPerSecond) {
        super(advertisePeriodSec, advertiseIntervalPerSecond);
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        // isAlreadyChecked is set before the skip, so the check runs at most once per instance.
        if (!isAlreadyChecked && !SharedPrefsModuleHelper.getInstance().isSupportAdvConfig()) {
            isAlreadyChecked = true;
            return mListener.getNextPrecessCmdFromSingleCommand(true);//updateCurrentCmd_dontSendCMDNow
        }
        return super.updateCommandBeforeSending(mCommand);//will send command now
    }


}
