/*
 * Base of every log handler. It holds one of three kinds of input (a list of device logs, a single
 * command response, or a new-attach notice) together with the device MAC address. start() picks
 * one of three AsyncTasks from which fields are set, and each task calls the matching abstract
 * hook from doInBackground, so all hooks run off the calling thread. For log lists, connection,
 * voltage, reset and disconnect codes are handled here, and every other code goes to the
 * subclass's handleLogEvents, giving a two-level dispatch.
 */
package com.velmerex.water_io_sdk.ble.handler_logs.categoties;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class HandlerEvent {
    @SerializedName("mTypeResponse")
    private String mTypeResponse;
    @SerializedName("mData")
    private String mData;

    @SerializedName("mLogsDeviceList")
    private ArrayList<DeviceLog> mLogsDeviceList;


    @SerializedName("mMacAddress")
    protected String mMacAddress = "";

    /**
     * Defaults to false, so handlers built with the command-response or log-list constructors
     * never take the new-attach branch.
     */
    @SerializedName("mIsNewAttachDevice")
    private Boolean mIsNewAttachDevice = false;


    public HandlerEvent() {
    }

    /**
     * to handle logs from detect device
     *
     * @param mMacAddress
     * @param mIsNewAttachDevice
     */
    public HandlerEvent(String mMacAddress, Boolean mIsNewAttachDevice, Context mContext) {
        // The Context argument is accepted by all three constructors but is not stored.
        this.mIsNewAttachDevice = mIsNewAttachDevice;
        this.mMacAddress = mMacAddress;
    }

    /**
     * To handle only one log or a command response
     *
     * @param pTypeResponse
     * @param pData
     * @param mac_address
     */
    public HandlerEvent(String pTypeResponse, String pData, String mac_address, Context mContext) {
        this.mTypeResponse = pTypeResponse;
        this.mData = pData;
        this.mMacAddress = mac_address;
    }

    /**
     * To handle list of logs
     *
     * @param pLogsDeviceList
     */
    public HandlerEvent(ArrayList<DeviceLog> pLogsDeviceList, String mac_address, Context mContext) {
        this.mLogsDeviceList = pLogsDeviceList;
        this.mMacAddress = mac_address;
    }

    /**
     * start an async task to deliver data to user
     */
    public void start() {
        // Decision by list size: a list of 2 or more logs goes to the per-log loop, and a list of
        // 0 or 1 goes to the advertisement path. With no list, the command path runs.
        if (mLogsDeviceList != null) {
            if (mLogsDeviceList.size() > 1)
                new HandleLogsAsyncTask().execute();
            else
                new HandleAdvertAsyncTask().execute();

        } else {
            // The command task unboxes mIsNewAttachDevice, so a null Boolean passed to the attach
            // constructor would throw inside the task.
            new HandleCommandAsyncTask().execute();
        }
    }

    /**
     * Forces the per-log loop even for a single-element list, skipping the advertisement path. It
     * does nothing when no list was given.
     */
    public void startAsLogs() {
        if (mLogsDeviceList != null) {
            new HandleLogsAsyncTask().execute();
        }
    }

    class HandleAdvertAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Reads index 0, so this path needs at least one element. A null first log, or extra
            // data without the "Advert" substring, ends the task without calling any hook.
            DeviceLog deviceLog = mLogsDeviceList.get(0);
            if (deviceLog != null && deviceLog.getExtraData2() != null && deviceLog.getExtraData2().contains("Advert")) {
                int rssi = -1;
                try {
                    String mAdvData = deviceLog.getExtraData2();
                    // The log's extra data is replaced with the bare "Advert" marker before
                    // parsing, so the hook never sees the raw JSON, even if parsing fails.
                    deviceLog.setExtraData2("Advert");

                    JSONObject jsonObject = new JSONObject(mAdvData);
                    // The RSSI value is taken from the JSON key "RSSI". For extra data
                    // {"type":"Advert","RSSI":-65}, rssi becomes -65. If the text is not valid
                    // JSON or has no such key, the exception is caught and rssi stays -1.
                    rssi = jsonObject.getInt("RSSI");
                } catch (Exception e) {
                    e.getStackTrace();
                }
                onAdvertisementLogEvents(deviceLog, mMacAddress, rssi);
            }
            return null;
        }
    }

    class HandleLogsAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            for (DeviceLog deviceLog : mLogsDeviceList) {
                // Each log is stamped with this handler's MAC address before any hook sees it.
                deviceLog.setMacAddress(mMacAddress);
                // Only these four codes are handled at this level. All others go to the subclass's
                // handleLogEvents, whose own switch decides which hook, if any, runs.
                switch (deviceLog.getEventType()) {
                    case "V":
                        onVoltageLogEvent(deviceLog);
                        break;
                    case "A":
                        onConnectLogEvent(deviceLog);
                        break;
                    case "Z":
                        onResetDeviceLogEvent(deviceLog);
                        break;
                    case "D":
                        onDisconnectLogEvent(deviceLog);
                        break;
                    default:
                        handleLogEvents(deviceLog);
                        break;
                }
            }
            // Runs once, after every log has been dispatched individually, and receives the whole
            // list.
            handleListLogsEvent(mLogsDeviceList, mMacAddress);
            return null;
        }
    }

    class HandleCommandAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // A handler built with the attach constructor has no type or data, so only
            // onNewAttachedDevice is meaningful for it. The other constructors leave the flag
            // false and go to onCommandResponse.
            if (mIsNewAttachDevice) {
                onNewAttachedDevice(mMacAddress);
            } else {
                onCommandResponse(mTypeResponse, mData, mMacAddress);
            }
            return null;
        }
    }


    public abstract void handleListLogsEvent(ArrayList<DeviceLog> logsDeviceList, String macAddress);

    protected abstract void onConnectLogEvent(DeviceLog deviceLog);

    public abstract void handleLogEvents(DeviceLog deviceLog);

    protected abstract void onDisconnectLogEvent(DeviceLog deviceLog);

    protected abstract void onVoltageLogEvent(DeviceLog deviceLog);

    protected abstract void onAdvertisementLogEvents(DeviceLog deviceLog, String macAddress, int RSSI);

    protected abstract void onCommandResponse(String pTypeResponse, String mData, String mMacAddress);

    protected abstract void onResetDeviceLogEvent(DeviceLog deviceLog);

    protected abstract void onNewAttachedDevice(String mMacAddress);

}
