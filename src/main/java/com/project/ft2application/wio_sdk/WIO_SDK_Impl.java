/*
 * Subclasses the SDK's CapEvent to receive device log events. The constructors only pass their
 * arguments to the matching superclass constructors. Every event hook except the advertisement one
 * has an empty body, so those events arrive here and are dropped.
 */
package com.project.ft2application.wio_sdk;

import android.content.Context;
import android.util.Log;

import com.project.ft2application.utilities.RSsiHandler;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.handler_logs.categoties.CapEvent;

import java.util.ArrayList;

/* note: In this class you can see centeral device callbacks of logs event*/
public class WIO_SDK_Impl extends CapEvent {

    public WIO_SDK_Impl(String clientToken, String clientSecret, String clientId, Context context) {
        super(clientToken, clientSecret, clientId, context);
    }

    public WIO_SDK_Impl(ArrayList<DeviceLog> deviceLogs, String clientToken, Context context) {
        super(deviceLogs, clientToken, context);
    }

    public WIO_SDK_Impl(String clientToken, Boolean setDefaultTrackers, Context context) {
        super(clientToken, setDefaultTrackers, context);
    }

    @Override
    protected void onConnectLogEvent(DeviceLog log) {
    }

    @Override
    protected void onOpenCapLogEvent(DeviceLog log) {

    }

    @Override
    protected void onCloseCapLogEvent(DeviceLog log) {

    }

    @Override
    protected void onOpenTopCapLogEvent(DeviceLog log) {

    }

    @Override
    protected void onCloseTopCapLogEvent(DeviceLog log) {

    }

    @Override
    protected void onReminderCapLogEvent(DeviceLog log) {

    }

    @Override
    protected void onResetDeviceLogEvent(DeviceLog log) {

    }

    @Override
    protected void onVoltageLogEvent(DeviceLog log) {

    }

    @Override
    protected void onMeasurementAccurateCapLogEvent(DeviceLog log) {

    }

    @Override
    protected void onNewAttachedDevice(String macAddress) {

    }

    @Override
    protected void onDisconnectLogEvent(DeviceLog log) {
    }

    @Override
    public void handleListLogsEvent(ArrayList<DeviceLog> logs, String macAddress) {

    }

    @Override
    protected void onCommandResponse(String command, String macAddress, String data) {

    }

    @Override
    protected void onAdvertisementLogEvents(DeviceLog log, String macAddress, int rssi) {
        // Each advertisement overwrites the stored RSSI for its MAC address. The value that later
        // goes into the test report is therefore the latest one seen for that device, not an
        // average or a peak.
        Log.d("onAdvertisementLogEvents", rssi+"");
        RSsiHandler.getInstance().setRssi(macAddress, rssi);
    }
}
