/*
 * Narrows log dispatch to cap-related event codes: measurement, cap open and close, reminder, and
 * top-cap open and close. HandlerEvent's log loop sends every code it does not handle itself to
 * handleLogEvents here. The LaundryEvent, LoplexEvent and VitaminEvent subclasses call this switch
 * first and then test extra codes of their own, so a code matched in both places reaches both
 * hooks.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

/**
 * For main Level in Capacity
 */
@SuppressWarnings("unused")
public abstract class CapEvent extends HandlerEvent {

    public CapEvent(){
        super();
    }

    public CapEvent(String pTypeResponse, String pData,String mac_address,Context mContext) {
        super(pTypeResponse, pData,mac_address,mContext);
    }

    public CapEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address,Context mContext) {
        super(pLogsDeviceList, mac_address,mContext);
    }

    public CapEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
        super(mMacAddress, mIsNewAttachDevice, mContext);
    }

    /**
     * this method to handle all logEvent here and delegate to some Adapter
     * then they delegate to other abstract method
     *
     * @param deviceLog
     */
    @Override
    public void handleLogEvents(DeviceLog deviceLog) {
        // No default branch, so codes not listed here, such as "r" or "S", fall through silently
        // and are left for subclasses to check after calling super.
        switch (deviceLog.getEventType()) {
            case "L":
            // "U" shares the accurate-measurement hook with "L". In LaundryEvent, a "U" log
            // therefore triggers onMeasurementAccurateCapLogEvent here and then
            // onMeasurementEstimatedLogEvent there.
            case "U":
                onMeasurementAccurateCapLogEvent(deviceLog);
                break;
            case "O":
                onOpenCapLogEvent(deviceLog);
                break;
            case "C":
                onCloseCapLogEvent(deviceLog);
                break;
            case "R":
                onReminderCapLogEvent(deviceLog);
                break;
            case "o":
                onOpenTopCapLogEvent(deviceLog);
                break;
            case "c":
                onCloseTopCapLogEvent(deviceLog);
                break;
        }
    }

    protected abstract void onCloseTopCapLogEvent(DeviceLog deviceLog);

    protected abstract void onOpenTopCapLogEvent(DeviceLog deviceLog);

    protected abstract void onReminderCapLogEvent(DeviceLog deviceLog);

    protected abstract void onCloseCapLogEvent(DeviceLog deviceLog);

    protected abstract void onOpenCapLogEvent(DeviceLog deviceLog);

    protected abstract void onMeasurementAccurateCapLogEvent(DeviceLog deviceLog);
}
