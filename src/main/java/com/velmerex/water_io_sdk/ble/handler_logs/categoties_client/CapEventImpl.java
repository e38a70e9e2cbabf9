/*
 * Routes cap log events to hooks that a subclass must supply. It extends HandlerEvent, and its
 * constructors only forward their arguments to it. handleLogEvents reads a log's event type and
 * calls one of three abstract hooks: reminder, cap open or cap close. Any other type does nothing.
 * Command responses, voltage logs and advertisement logs are overridden with empty bodies, so a
 * subclass only has to write the three cap hooks.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties_client;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.handler_logs.categoties.HandlerEvent;

import java.util.ArrayList;

public abstract class CapEventImpl extends HandlerEvent {

    /**
     * The no-argument form calls the parent's no-argument constructor; it sets no state of its
     * own.
     */
    public CapEventImpl() {
    }

    /**
     * Passes a batch of logs, the device MAC address and the application context unchanged to
     * HandlerEvent.
     */
    public CapEventImpl(ArrayList<DeviceLog> logsDeviceList, String macAddress, Context contextApplication) {
        super(logsDeviceList, macAddress, contextApplication);
    }

    public CapEventImpl(String typeResponse, String data, String macAddress, Context contextApplication) {
        super(typeResponse, data, macAddress, contextApplication);
    }

    public CapEventImpl(String macAddress, Boolean isNewAttachedDevice, Context contextApplication) {
        super(macAddress, isNewAttachedDevice, contextApplication);
    }

    /**
     * get event from command response
     *
     * @param typeResponse
     * @param data
     * @param macAddress
     */
    @Override
    protected void onCommandResponse(String typeResponse, String data, String macAddress) {

    }

    /**
     * handle DeviceLogs
     *
     * @param deviceLog
     */
    @Override
    public void handleLogEvents(DeviceLog deviceLog) {
        // Matching is exact and case-sensitive: "R" goes to reminder, "O" to open, "C" to close.
        // There is no default branch, so other types, such as lowercase "r", fall through
        // silently. A null event type makes the String switch throw NullPointerException.
        switch (deviceLog.getEventType()) {
            case "R":
                onReminderCapLogEvent(deviceLog);
                break;
            case "O":
                onOpenCapLogEvent(deviceLog);
                break;
            case "C":
                onCloseCapLogEvent(deviceLog);
                break;
        }
    }

    /**
     * handle log voltage change
     *
     * @param deviceLog
     */
    @Override
    protected void onVoltageLogEvent(DeviceLog deviceLog) {

    }

    /**
     * Empty, so advertisement logs and their RSSI are dropped at this level unless a subclass
     * overrides it.
     */
    @Override
    protected void onAdvertisementLogEvents(DeviceLog deviceLog,String macAddress, int RSSI) {

    }

    /**
     * handle log reminder
     *
     * @param deviceLog
     */
    protected abstract void onReminderCapLogEvent(DeviceLog deviceLog);

    /**
     * handle cap open log
     *
     * @param deviceLog
     */
    protected abstract void onOpenCapLogEvent(DeviceLog deviceLog);

    /**
     * handle cap close log
     *
     * @param deviceLog
     */
    protected abstract void onCloseCapLogEvent(DeviceLog deviceLog);

}
