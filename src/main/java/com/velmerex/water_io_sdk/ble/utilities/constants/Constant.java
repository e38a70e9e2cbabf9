/*
 * Holds fixed strings: the device name to look for, messages for unsupported configs and commands,
 * and the fail and success result texts.
 */
package com.velmerex.water_io_sdk.ble.utilities.constants;

public class Constant {
    public static final String TRACKER_DEVICE_NAME = "SmartVIP-SEE";
    public static final String CONFIG_NOT_SUPPORTED = "The config is not fully supported in this version";
    public static final String COMMAND_NOT_SUPPORTED = "The command is not fully supported in this version";

    public static final String COMMAND_ERROR = "Fail";
    public static final String COMMAND_SEND = "Successfully";
}
