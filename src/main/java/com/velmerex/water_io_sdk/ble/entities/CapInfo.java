/*
 * Takes a snapshot of the device version, hardware version and first stored MAC address from
 * SharedPrefsModuleHelper at construction; the fields are final, so later changes to the stored
 * preferences do not reach an existing instance.
 */
package com.velmerex.water_io_sdk.ble.entities;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.List;

public class CapInfo {

    private final String capVersion;
    private final String hardwareVersion;
    private final String macAddress;

    public CapInfo() {
        this.capVersion = SharedPrefsModuleHelper.getInstance().getVersionDevice();
        this.hardwareVersion = SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice();
        this.macAddress = loadMacAddress();
    }

    /**
     * Returns the first stored address, or an empty string when the list has no entries.
     */
    private String loadMacAddress() {
        List<String> list = SharedPrefsModuleHelper.getInstance().getMacAddress();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return "";
        }
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getCapVersion() {
        return capVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
