/*
 * Tracks one device chosen for configuration by MAC address and starts its connection through
 * SingletonHandleConnection with the stored procedure. Each start method passes a relay listener
 * that forwards connection events to the listener set here. The plain variant posts each event to
 * the main thread; the limited variant forwards on whatever thread delivers it. A disconnect
 * clears the target MAC, so isNeedConfigThisDevice stops matching. Logs that arrive with no
 * listener registered are written to the SDK log store and sent as an error report instead of
 * being dropped.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;

public class ConfigSpecificDevice {

    private final String NO_HAVE_DEVICE_TO_CONFIG="";
    private String mMacAddress = "";
    private Procedure mProcedure = null;
    private IServiceBaseEvent mListener = null;

    public Procedure getProcedure() {
        return mProcedure;
    }

    public void setMacAddressTOConfigDevice(String mac)
    {
        mMacAddress = mac;
    }

    public String getMacAddressTOConfig()
    {
        return mMacAddress;
    }


    /**
     * The procedure is read at the moment this is called, so setProcedure must come first.
     * mListener is read at each event, so a listener set later still receives the events that
     * follow.
     */
    public void startConfigsWithLimit(final BluetoothDevice device,final int advertisementVersion)
    {
        SingletonHandleConnection.getInstance().startConnectSpecificDeviceWithLimit(device, advertisementVersion,  mProcedure, new IServiceBaseEvent() {
            @Override
            public void onDisconnect(String macAddress) {
                resetMacAddress();
                if(mListener !=null)
                    mListener.onDisconnect(macAddress);
            }

            @Override
            public void onConnect(String macAddress) {

                if(mListener !=null)
                    mListener.onConnect(macAddress);
            }

            @Override
            public void onLastLog(DeviceLog deviceLog) {
                if(mListener !=null)
                    mListener.onLastLog(deviceLog);

            }

            @Override
            public void onReadLog(ArrayList<DeviceLog> logsDevice, String macAddress) {
                // Only a non-empty list with no listener is persisted; a null or empty list with
                // no listener is ignored.
                if(mListener !=null)
                {

                    mListener.onReadLog(logsDevice,macAddress);
                }
                else
                if(logsDevice != null && logsDevice.size() > 0)
                {
                    String stringToInsert = logsDevice.toString();
                    // The text of the log list becomes the entry's payload. The same entry is then
                    // converted to dashboard JSON and sent with the current time and the lowercase
                    // log type name.
                    SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,"Losing logs","","ConfigSpecificDevice onReadLog mListener = null","",stringToInsert);
                    SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                    sdkLogsRepository.insert(sdkLog);

                    ErrorSDK errorSDK = new ErrorSDK(sdkLog.toDashboardJson(),System.currentTimeMillis(),LogsType.ERROR_GENERAL.name().toLowerCase());
                    errorSDK.sendRequest();

                }
            }

            @Override
            public void onCommandResponse(String typeResponse, String data, String macAddress) {
                if(mListener !=null)
                    mListener.onCommandResponse(typeResponse,data,macAddress);
            }
        });
    }

    public void startConfig(final BluetoothDevice device,final int advertisementVersion)
    {
        SingletonHandleConnection.getInstance().startConnectSpecificDevice(device, advertisementVersion,  mProcedure, new IServiceBaseEvent() {
            @Override
            public void onDisconnect(final String macAddress) {
                // The MAC is cleared synchronously, before the main-thread post, so a check made
                // right after this callback already sees no target.
                resetMacAddress();
                // Because this is posted to the main looper, the null check runs on the main
                // thread at delivery time, and a listener cleared in the meantime is skipped.
                new Handler(Looper.getMainLooper()).post(() -> {

                    if (mListener != null)
                        mListener.onDisconnect(macAddress);
                });
            }

            @Override
            public void onConnect(final String macAddress) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mListener != null)
                        mListener.onConnect(macAddress);
                });
            }

            @Override
            public void onLastLog(final DeviceLog deviceLog) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mListener != null)
                        mListener.onLastLog(deviceLog);
                });
            }

            @Override
            public void onReadLog(final ArrayList<DeviceLog> logsDevice, final String macAddress) {
                // Here both the delivery and the fallback logging run on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) {
                    mListener.onReadLog(logsDevice, macAddress);
                } else if (logsDevice != null && logsDevice.size() > 0) {
                    String stringToInsert = logsDevice.toString();
                    SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Losing logs", "", "ConfigSpecificDevice onReadLog mListener = null", "", stringToInsert);
                    SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                    sdkLogsRepository.insert(sdkLog);

                    ErrorSDK errorSDK = new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.ERROR_GENERAL.name().toLowerCase());
                    errorSDK.sendRequest();


                }
                });
            }

            @Override
            public void onCommandResponse(final String typeResponse, final String data,final String macAddress) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mListener != null)
                        mListener.onCommandResponse(typeResponse, data, macAddress);
                });
            }
        });
    }

    private void resetMacAddress()
    {
        mMacAddress = "";
    }


    public void stopForceConnection()
    {
        SingletonHandleConnection.getInstance().stopForceConnection();
    }


    public void setProcedure(Procedure procedure)
    {
        mProcedure = procedure;
    }

    public void setListener(IServiceBaseEvent listener)
    {
        mListener = listener;
    }

    /**
     * Only forgets the target MAC; it does not call stopForceConnection.
     */
    public void cancelConfig()
    {
        resetMacAddress();

    }


    /**
     * The argument must not be null, since equals is called on it. After a reset the stored target
     * is empty, so a real MAC no longer matches.
     */
    public boolean isNeedConfigThisDevice(String macAddress)
    {
        return  macAddress.equals(getMacAddressTOConfig());
    }




}
