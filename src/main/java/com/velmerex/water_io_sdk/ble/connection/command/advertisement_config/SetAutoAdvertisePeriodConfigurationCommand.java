/*
 * Sends the advertise period configuration with fixed values of 3 seconds and the 250 ms interval,
 * reusing the parent's packing and its 0x5A check. Unlike the parent, its result handler returns
 * true without reporting data to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command.advertisement_config;

import com.velmerex.water_io_sdk.ble.enums.AdvertiseInterval;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class SetAutoAdvertisePeriodConfigurationCommand extends SetAdvertisePeriodConfigurationCommand{

    public SetAutoAdvertisePeriodConfigurationCommand() {
        super(3, AdvertiseInterval._250MS);
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return super.updateCommandBeforeSending(mCommand);
    }

    @Override
    public boolean onCommandResult(byte[] response, String macAddress) {

        // substring(0, 1) throws on an empty stored version string.
        String deviceVersion = SharedPrefsModuleHelper.getInstance().getVersionDevice();

        //Start would be number if it is Adv old
        boolean isAdvOld = deviceVersion.substring(0, 1).matches("[0-9].*");

        return true;
    }

}
