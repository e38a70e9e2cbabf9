/*
 * Extends cap dispatch with motion events: shake start and stop, and tilt start and stop.
 * handleLogEvents first runs CapEvent's cap switch and then this motion switch on the same log.
 * The two switches share no codes, so each log reaches at most one hook.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

/**
 * For loplex
 */
@SuppressWarnings("unused")
public abstract class LoplexEvent extends CapEvent {

    public LoplexEvent(String pTypeResponse, String pData,String mac_address,Context mContext) {
        super(pTypeResponse, pData,mac_address,mContext);
    }

    public LoplexEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address,Context mContext) {
        super(pLogsDeviceList, mac_address,mContext);
    }

    public LoplexEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
        super(mMacAddress, mIsNewAttachDevice, mContext);
    }

    /**
     * this method to handle all logEvent here and delegate to some Adapter then other abstract method
     *
     * @param deviceLog
     */
    @Override
    public void handleLogEvents(DeviceLog deviceLog) {
        // Super must run first so that cap codes such as "O" or "L" are still delivered. Without
        // it, this class would handle motion codes only.
        super.handleLogEvents(deviceLog);

        // Case-sensitive: uppercase "S" and "G" start an event, and lowercase "s" and "g" stop it.
        // Other codes are ignored here.
        switch (deviceLog.getEventType()) {
            case "S":
                onStartShakeLogEvent(deviceLog);
                break;
            case "s":
                onStopShakeLogEvent(deviceLog);
                break;
            case "G":
                onStartTiltLogEvent(deviceLog);
                break;
            case "g":
                onStopTiltLogEvent(deviceLog);
                break;
        }
    }

    protected abstract void onStopTiltLogEvent(DeviceLog deviceLog);

    protected abstract void onStartTiltLogEvent(DeviceLog deviceLog);

    protected abstract void onStopShakeLogEvent(DeviceLog deviceLog);

    protected abstract void onStartShakeLogEvent(DeviceLog deviceLog);
}
