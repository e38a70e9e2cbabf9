/*
 * A blink-time command that stores the requested seconds in shared preferences. Each time the
 * command is fetched for sending, it rebuilds the bytes from the value read back there, so the
 * value stored last is the one sent.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class TrySetTimeBlinkCommand extends SetTimeBlinkCommand {



    public TrySetTimeBlinkCommand(int timeToBlinkInSec) {
        super();
        SharedPrefsModuleHelper.getInstance().setTimeBlink(timeToBlinkInSec);
    }


    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return getCustomCmd(SharedPrefsModuleHelper.getInstance().getTimeBlink());
    }

}
