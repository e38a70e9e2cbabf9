/*
 * Wraps one command's reply from a device, keyed by MAC address, and marks it successful unless
 * the data equals one of three failure texts.
 */
package com.velmerex.water_io_sdk.ble.entities;

public class CommandResponse {

    private final String mMacAddress;
    private final String mData;
    private final String mCommand;
    private final boolean isSuccess;

    /**
     * Success is fixed once, by exact and case-sensitive matches: "Fail" or either "not fully
     * supported" text gives false, while any other text, for example "fail" or "OK", counts as
     * success. data must be non-null because equals is called on it.
     */
    public CommandResponse(String macAddress, String data, String command) {
        mMacAddress = macAddress;
        mData = data;
        isSuccess = !mData.equals("Fail")
                && !mData.equals("The command is not fully supported in this version")
                && !mData.equals("The config is not fully supported in this version");
        mCommand = command;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getData() {
        return mData;
    }

    public String getCommand() {
        return mCommand;
    }

    @Override
    public String toString() {
        return "CommandResponse{" +
                "mMacAddress='" + mMacAddress + '\'' +
                ", mData='" + mData + '\'' +
                ", mCommand='" + mCommand + '\'' +
                '}';
    }
}
