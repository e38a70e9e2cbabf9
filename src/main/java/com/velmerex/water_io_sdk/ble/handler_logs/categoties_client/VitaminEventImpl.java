/*
 * Adds a pre-reminder hook on top of the cap open, close and reminder routing. handleLogEvents
 * first lets CapEventImpl dispatch uppercase "R", "O" and "C". It then checks for lowercase "r"
 * and calls onPreReminderCapLogEvent. The constructors only forward to CapEventImpl.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties_client;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

public abstract class VitaminEventImpl extends CapEventImpl {

    public VitaminEventImpl() {
    }

    public VitaminEventImpl(ArrayList<DeviceLog> logsDeviceList, String macAddress, Context contextApplication) {
        super(logsDeviceList, macAddress, contextApplication);
    }

    public VitaminEventImpl(String typeResponse, String data, String macAddress, Context contextApplication) {
        super(typeResponse, data, macAddress, contextApplication);
    }

    public VitaminEventImpl(String macAddress, Boolean isNewAttachedDevice, Context contextApplication) {
        super(macAddress, isNewAttachedDevice, contextApplication);
    }

    /**
     * handle DeviceLogs events
     *
     * @param deviceLog
     */
    @Override
    public void handleLogEvents(DeviceLog deviceLog) {
        // This must stay first so the parent's switch still handles the cap events. A null event
        // type throws there, before the null-tolerant check below is reached.
        super.handleLogEvents(deviceLog);

        // The check is case-sensitive, so "r" never matches the parent's "R" case. Each log
        // reaches at most one hook: "R" goes to the reminder and "r" goes to the pre-reminder.
        if("r".equals(deviceLog.getEventType()))
            onPreReminderCapLogEvent(deviceLog);
    }

    /**
     * handle log of pre-reminder cap
     *
     * @param deviceLog
     */
    protected abstract void onPreReminderCapLogEvent(DeviceLog deviceLog);

}
