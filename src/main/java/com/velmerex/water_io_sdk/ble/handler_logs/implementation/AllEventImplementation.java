/*
 * A concrete subclass of AllEvent in which every overridden hook has an empty body. An instance
 * built with any of its constructors does nothing for each event these overrides cover. The
 * constructors only forward their arguments to AllEvent. It can serve as a base where only a few
 * hooks need real behaviour: override just those and leave the rest as no-ops.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.implementation;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.handler_logs.categoties.AllEvent;

import java.util.ArrayList;

/**
 * Because it is not abstract, it can be created directly wherever an AllEvent is needed.
 */
public class AllEventImplementation extends AllEvent {
    /**
     * A log tag named after the class.
     */
    private static final String TAG = "AllEventImplementation";

    /**
     * Calls AllEvent's no-argument constructor without setting up a log list, MAC address or
     * context.
     */
    public AllEventImplementation() {
    }

    /**
     * Hands a batch of logs, the MAC address and the application context to AllEvent unchanged.
     */
    public AllEventImplementation(ArrayList<DeviceLog> logsDeviceList, String macAddress, Context contextApplication) {
        super(logsDeviceList, macAddress, contextApplication);
    }

    /**
     * Carries a command response type and its payload for the given device to AllEvent.
     */
    public AllEventImplementation(String typeResponse, String data, String macAddress, Context contextApplication) {
        super(typeResponse, data, macAddress, contextApplication);
    }

    /**
     * Forwards the MAC address and the new-attachment flag to AllEvent.
     */
    public AllEventImplementation(String macAddress, Boolean isNewAttachDevice, Context contextApplication) {
        super(macAddress, isNewAttachDevice, contextApplication);
    }


    /*
    * handle response from command
    * */
    @Override
    protected void onCommandResponse(String typeResponse, String data, String macAddress) {

    }

    @Override
    protected void onAdvertisementLogEvents(DeviceLog deviceLog, String macAddress, int RSSI) {

    }

    /**
     * This replaces the list handler with an empty body. A list passed here is dropped and no
     * per-log hook runs from this method.
     */
    @Override
    public void handleListLogsEvent(ArrayList<DeviceLog> deviceLogArrayList, String macAddress ) {

    }

    @Override
    protected void onTemperatureLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onHumidityLogEvent(DeviceLog deviceLog) {

    }

    /**
     * Empty, so a newly attached device produces no action here.
     */
    @Override
    protected void onNewAttachedDevice(String macAddress) {

    }

    /*
    * handle tracking log
    * */
    @Override
    protected void onOpenTopCapLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onCloseTopCapLogEvent(DeviceLog deviceLog) {

    }

    /*
     * handle battery log
     * */
    @Override
    protected void onVoltageLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onSleepLogEvent(DeviceLog deviceLog) {

    }

    /*
     * handle reset log device
     * */
    @Override
    protected void onResetDeviceLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onDisconnectLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onConnectLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onVacuumLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onShockLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onMeasurementAccurateCapLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onStartTiltLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onStopTiltLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onStartShakeLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onStopShakeLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onMeasurementEstimatedLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onSchedulerLogEvent(DeviceLog deviceLog) {

    }

    /**
     * The four cap hooks below (pre-reminder, reminder, open and close) are empty too. Cap events
     * reach them and stop.
     */
    @Override
    protected void onPreReminderCapLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onReminderCapLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onOpenCapLogEvent(DeviceLog deviceLog) {

    }

    @Override
    protected void onCloseCapLogEvent(DeviceLog deviceLog) {

    }

}
