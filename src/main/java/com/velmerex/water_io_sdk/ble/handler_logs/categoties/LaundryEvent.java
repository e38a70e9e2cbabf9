package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

/**
 * For Laundry
 */
@SuppressWarnings("unused")
public abstract class LaundryEvent extends CapEvent {


    public LaundryEvent(String pTypeResponse, String pData,String mac_address,Context mContext) {
        super(pTypeResponse, pData,mac_address,mContext);
    }

    public LaundryEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address,Context mContext) {
        super(pLogsDeviceList, mac_address,mContext);
    }

    public LaundryEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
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
        // Super already sends "U" to the accurate callback, so a "U" log reaches both callbacks:
        // first the accurate one, then the estimated one.
        super.handleLogEvents(deviceLog);
        if ("U".equals(deviceLog.getEventType())) {
            onMeasurementEstimatedLogEvent(deviceLog);
        }
    }

    protected abstract void onMeasurementEstimatedLogEvent(DeviceLog deviceLog);
}
