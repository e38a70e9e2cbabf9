/*
 * Routes every supported one-letter event code of a device log to its own abstract hook, for
 * handlers that want all event kinds rather than one product family. It extends HandlerEvent: that
 * base class's log loop handles the V, A, Z and D codes itself and passes every other log to
 * handleLogEvents here. Concrete subclasses supply the hook bodies, and they pick the entry point
 * by choosing one of the four constructors.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class AllEvent extends HandlerEvent {

    public AllEvent() {
    }

    public AllEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
        super(mMacAddress, mIsNewAttachDevice, mContext);
    }

    public AllEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address,Context mContext) {
        super(pLogsDeviceList, mac_address,mContext);
    }

    public AllEvent(String pTypeResponse, String pData, String mac_address, Context mContext) {
        super(pTypeResponse, pData,mac_address,mContext);
    }

    /**
     * this method to handle all logEvent here and delegate to some Adapter then they delegate to
     * other abstract method
     *
     * @param deviceLog
     */
    @Override
    public void handleLogEvents(DeviceLog deviceLog) {
        // Matching is on the exact, case-sensitive string, so "O" and "o" (cap versus top cap) or
        // "S" and "s" (start versus stop) go to different hooks. A null event type would make this
        // String switch throw NullPointerException.
        switch (deviceLog.getEventType()) {
            case "L":
                onMeasurementAccurateCapLogEvent(deviceLog);
                break;
            // Unlike CapEvent, which sends both "L" and "U" to the accurate hook, this class gives
            // the estimated measurement its own hook.
            case "U":
                onMeasurementEstimatedLogEvent(deviceLog);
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
            case "r":
                onPreReminderCapLogEvent(deviceLog);
                break;
            case "K":
                onShockLogEvent(deviceLog);
                break;
            case "F":
                onTemperatureLogEvent(deviceLog);
                break;
            case "o":
                onOpenTopCapLogEvent(deviceLog);
                break;
            case "c":
                onCloseTopCapLogEvent(deviceLog);
                break;
            case "Y":
                onHumidityLogEvent(deviceLog);
                break;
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
            case "B":
                onVacuumLogEvent(deviceLog);
                break;
            case "X":
                onSchedulerLogEvent(deviceLog);
                break;
            // When logs arrive through HandlerEvent's log loop, "Z" is taken there before this
            // switch runs, so this case is reached only when handleLogEvents is called directly.
            case "Z":
                onResetDeviceLogEvent(deviceLog);
                break;
            case "h":
                onSleepLogEvent(deviceLog);
                break;
            // Unknown codes are dropped without calling any hook.
            default:
                break;
        }
    }

    protected abstract void onSleepLogEvent(DeviceLog deviceLog);

    @Override
    protected abstract void onResetDeviceLogEvent(DeviceLog deviceLog);

    protected abstract void onSchedulerLogEvent(DeviceLog deviceLog);

    protected abstract void onVacuumLogEvent(DeviceLog deviceLog);

    protected abstract void onStopTiltLogEvent(DeviceLog deviceLog);

    protected abstract void onStartTiltLogEvent(DeviceLog deviceLog);


    protected abstract void onStopShakeLogEvent(DeviceLog deviceLog);

    protected abstract void onStartShakeLogEvent(DeviceLog deviceLog);

    protected abstract void onHumidityLogEvent(DeviceLog deviceLog);

    protected abstract void onCloseTopCapLogEvent(DeviceLog deviceLog);

    protected abstract void onOpenTopCapLogEvent(DeviceLog deviceLog);

    protected abstract void onTemperatureLogEvent(DeviceLog deviceLog);

    protected abstract void onShockLogEvent(DeviceLog deviceLog);

    protected abstract void onPreReminderCapLogEvent(DeviceLog deviceLog);

    protected abstract void onReminderCapLogEvent(DeviceLog deviceLog);

    protected abstract void onCloseCapLogEvent(DeviceLog deviceLog);

    protected abstract void onOpenCapLogEvent(DeviceLog deviceLog);

    protected abstract void onMeasurementEstimatedLogEvent(DeviceLog deviceLog);

    protected abstract void onMeasurementAccurateCapLogEvent(DeviceLog deviceLog);
}
