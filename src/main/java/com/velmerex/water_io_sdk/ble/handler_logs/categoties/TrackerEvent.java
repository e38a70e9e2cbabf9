/*
 * Dispatches tracker event codes (vacuum, magic wand, shock, temperature, humidity, scheduler,
 * sleep) to hooks that take DeviceLogV2 instead of DeviceLog. It extends HandlerEvent directly,
 * not CapEvent, so cap codes get no handling. HandlerEvent's log loop calls handleLogEvents for
 * every code other than V, A, Z and D. The new-attach hook is given an empty body, so subclasses
 * need not implement it.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.DeviceLogV2;

import java.util.ArrayList;

/**
 * For Tracker
 */
@SuppressWarnings("unused")
public abstract class TrackerEvent extends HandlerEvent {


    public TrackerEvent() {
    }

    public TrackerEvent(String pTypeResponse, String pData, String mac_address, Context mContext) {
        super(pTypeResponse, pData, mac_address, mContext);
    }

    public TrackerEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address, Context mContext) {
        super(pLogsDeviceList, mac_address, mContext);
    }

    public TrackerEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
        super(mMacAddress, mIsNewAttachDevice, mContext);
    }

    /**
     * this method to handle all logEvent here and delegate to some Adapter then to other abstract method
     *
     * @param deviceLog
     */
    @Override
    public void handleLogEvents(DeviceLog deviceLog) {

        // Every matched case casts to DeviceLogV2, so logs with these codes must actually be
        // DeviceLogV2 instances or a ClassCastException is thrown. Unmatched codes are never cast.
        switch (deviceLog.getEventType()) {
            case "B":
                onVacuumLogEvent((DeviceLogV2) deviceLog);
                break;
            case "C":
                // Here "C" means a magic-wand event, whereas CapEvent and AllEvent treat "C" as
                // cap close. The meaning of a code depends on the handler family.
                onMagicWandLogEvent((DeviceLogV2) deviceLog);
                break;
            case "K":
                onShockLogEvent((DeviceLogV2) deviceLog);
                break;
            case "F":
                onTemperatureLogEvent((DeviceLogV2) deviceLog);
                break;
            case "Y":
                onHumidityLogEvent((DeviceLogV2) deviceLog);
                break;
            case "X":
                onSchedulerLogEvent((DeviceLogV2) deviceLog);
                break;
            case "h":
                onSleepLogEvent((DeviceLogV2) deviceLog);
                break;
            default:
                break;
        }
    }

    /**
     * An empty override: for trackers, start() on a handler built with the attach constructor ends
     * here and has no effect.
     */
    @Override
    protected void onNewAttachedDevice(String mMacAddress) {
    }

    protected abstract void onSleepLogEvent(DeviceLogV2 deviceLog);

    protected abstract void onHumidityLogEvent(DeviceLogV2 deviceLog);

    protected abstract void onTemperatureLogEvent(DeviceLogV2 deviceLog);

    protected abstract void onSchedulerLogEvent(DeviceLogV2 deviceLog);

    protected abstract void onShockLogEvent(DeviceLogV2 deviceLog);

    protected abstract void onMagicWandLogEvent(DeviceLogV2 deviceLog);

    protected abstract void onVacuumLogEvent(DeviceLogV2 deviceLog);
}
