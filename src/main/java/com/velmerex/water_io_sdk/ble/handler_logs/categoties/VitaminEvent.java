package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

/**
 * For vitamin
 */
@SuppressWarnings("unused")
public abstract class VitaminEvent extends CapEvent {

    public VitaminEvent(String pTypeResponse, String pData,String mac_address,Context mContext) {
        super(pTypeResponse, pData,mac_address,mContext);
    }

    public VitaminEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address,Context mContext) {
        super(pLogsDeviceList, mac_address,mContext);
    }

    public VitaminEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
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
        super.handleLogEvents(deviceLog);
        // CapEvent ignores "r", so a pre-reminder log reaches only this callback, after super has
        // run.
        if ("r".equals(deviceLog.getEventType())) {
            onPreReminderCapLogEvent(deviceLog);
        }

    }

    protected abstract void onPreReminderCapLogEvent(DeviceLog deviceLog);

}
