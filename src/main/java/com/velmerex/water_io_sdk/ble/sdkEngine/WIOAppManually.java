/*
 * Ties the SDK to the host app's lifecycle through eventOnCreate, eventOnResume and
 * eventOnDestroy. Creation binds to and starts the BLE service class chosen by ServiceBleFactory.
 * Once connected, the service gets the WIOSmartDevice as its event, error and RSSI listener, and
 * scanning starts or stops from the device's allow flag. The stored AppMode decides when the
 * beacon receiver service runs and whether the BLE service is stopped on destroy. Lifecycle steps
 * write SDK_FLOW entries to the log database.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.interfaces.IWIOApp;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.ble.services.ServiceBleFactory;
import com.velmerex.water_io_sdk.ble.services.ServiceReceiverChangeAdapter;
import com.velmerex.water_io_sdk.ble.services.abstraction.BaseServiceBle;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;
import com.velmerex.water_io_sdk.ble.utilities.LocationUser;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.entities.requests.AnalyticsEvent;
import com.velmerex.water_io_sdk.network.enums.FirebaseTitle;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.ManagerRefreshFirebaseToken;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class WIOAppManually implements IWIOApp
{

    // region [Variables]
    private final WIOSmartDevice mWIOSmartDevice;
    private final WIOConfig mWIOConfig;
    /**
     * Application context, which outlives any Activity passed in; every service call below goes
     * through it.
     */
    private final Context mContext;
    // endregion

    private BaseServiceBle mBaseServiceBle;
    /**
     * Result of bindService: true means unbindFromMyService still has a binding to undo.
     */
    private boolean mIsBound;

    /**
     * Only stores state; no service or scan work happens until eventOnCreate.
     */
    public WIOAppManually(Context context, WIOConfig wioConfig)
    {
        mContext = context.getApplicationContext();
        mWIOSmartDevice = new WIOSmartDevice();
        mWIOConfig = wioConfig;
    }
    // region [Overrides Methods]
    public void eventOnCreate()
    {
        // The beacon receiver service follows AppMode in opposite ways on create and destroy. With
        // FOREGROUND_AND_BACKGROUND it is stopped here and started in eventOnDestroy; with any
        // other mode it is started here and stopped on destroy.
        handleBeaconSupported(SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND);
        bindMyService();

        handleLogsReport();
        // Token refresh is scheduled again on every eventOnResume.
        ManagerRefreshFirebaseToken.getInstance().schedule();
    }

    /**
     * Logs the start, asks for the user's location, whose callback sends a LOCATION analytics
     * event, then reports attributes with the START_APP trigger.
     */
    private void handleLogsReport()
    {
        //region [Report SDK Flow - SDK Call action - DB]
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW,
                "Start app", "", "", "", "");
        insertToDB(sdkLog);
        //endregion

        // Get location user
        handleLocation();
        // App start
        WIONetwork.Settings settings = new WIONetwork.Settings();
        settings.reportAttributes(TriggerReport.START_APP);
    }

    private void insertToDB(SDKLog sdkLog)
    {
        new SDKLogsRepository().insert(sdkLog);
    }

    private void handleLocation()
    {
        // Get location user
        @SuppressLint("StaticFieldLeak") LocationUser locationUser =
                new LocationUser((latitude, longitude, accuracy) ->
                {

                    // Runs when LocationUser delivers coordinates: latitude, longitude and
                    // accuracy become an analytics event typed with the LOCATION title.
                    AnalyticsEvent.Builder analyticsEvent =
                            AnalyticsEventHelper.reportLocation(latitude, longitude, accuracy);
                    WIONetwork.Analytics analytics = new WIONetwork.Analytics();
                    analytics.userLocation(analyticsEvent.setType(FirebaseTitle.LOCATION.getTitle()));

                });
        locationUser.execute();
    }


    public void eventOnResume()
    {
        // When the device does not allow scanning, only the token refresh below runs.
        boolean isScanningAllow = getWIOSmartDevice().isIsScanningAllow();
        Log.v("LIFFEE", "isIsScanningAllow - " + isScanningAllow);
        if (isScanningAllow)
        {
            // The beacon receiver is unregistered without disconnecting before
            // registerStartScanWhenEnable is called on the device.
            ScanningBeacon.unRegisterReceiverWithoutDisconnect(ModuleApp.getContext());
            getWIOSmartDevice().registerStartScanWhenEnable();

            //region [Report SDK Flow - SDK Call action - DB]
            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "onResumeMethod",
                    "isIsScanningAllow = " + isScanningAllow,
                    "","registerStartScanWhenEnable()","");
            insertToDB(sdkLog);
            //endregion
        }

        ManagerRefreshFirebaseToken.getInstance().schedule();
    }


    public void eventOnDestroy()
    {
        //region [Report SDK Flow - SDK Call action - DB]
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW,
                "Close app", "", "", "", "");
        insertToDB(sdkLog);
        //endregion

        unbindFromMyService();
        // Unbinding comes first. In FOREGROUND_AND_BACKGROUND mode, stopService is skipped, so the
        // BLE service started in bindMyService keeps running after the unbind.
        AppMode appMode = SharedPrefsModuleHelper.getInstance().getAppMode();
        handleBeaconSupported(appMode == AppMode.FOREGROUND_AND_BACKGROUND);
        if (appMode != AppMode.FOREGROUND_AND_BACKGROUND)
        {
            stopService();
        }
    }
    // endregion

    // region [Service Managing]
    private void stopService()
    {
        // Uses the same class from ServiceBleFactory as bindMyService, so it stops the service
        // that was bound and started.
        Intent intent = new Intent(getApplication(), ServiceBleFactory.geServiceBleFactory());
        getApplication().stopService(intent);
    }

    private void bindMyService()
    {
        Intent i = new Intent(getApplication(), ServiceBleFactory.geServiceBleFactory());
        // BIND_AUTO_CREATE creates the service if needed. The extra startService makes it a
        // started service too, so unbinding alone does not end it and eventOnDestroy decides with
        // stopService.
        mIsBound = getApplication().bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        getApplication().startService(i);
    }

    private void unbindFromMyService()
    {
        // Unbinds whenever bindService succeeded, even before onServiceConnected. Clearing the
        // flag makes a repeated call do nothing.
        if (mIsBound)
        {
            getApplication().unbindService(mServiceConnection);
            mIsBound = false;
            mBaseServiceBle = null;
        }
    }
    // endregion

    // region [Beacon Setting]
    private Context getApplication()
    {
        return mContext;
    }

    //Set by shared preference
    private void handleBeaconSupported(boolean isStartService)
    {
        // With beacon support off in preferences, the receiver service is neither started nor
        // stopped.
        if (!SharedPrefsModuleHelper.getInstance().isSupportBeacon())
        {
            return;
        }
        if (isStartService)
        {
            getApplication().startService(getServiceIntentReceiverChange());
        } else
        {
            getApplication().stopService(getServiceIntentReceiverChange());
        }
    }

    private Intent getServiceIntentReceiverChange()
    {
        return new Intent(getApplication(), ServiceReceiverChangeAdapter.class);
    }
    // endregion

    // region [Handling Location]
    @Override
    public void handleOptionalToConnectDevice(Activity context)
    {
        // Uses request code 150 for the Bluetooth prompt and 100 for the GPS prompt.
        handleOptionalToConnectDevice(context, 150, 100);
    }

    @Override
    public void handleOptionalToConnectDevice(Activity context, int bluetoothRequest, int GPSRequest)
    {
        /* Check if the device supports bluetooth. */
        if (!Utils.isBleExist(context))
        {
            // Without BLE support, the passed Activity is finished and no prompt is shown.
            context.finish();
            return;
        }
        /* Enable Bluetooth */
        Utils.turnOnBluetooth(context, bluetoothRequest);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            //This is required for devices with Android Oreo v8.1 and above
            turnOnGPS(context, GPSRequest);
        }
    }

    @Override
    public void turnOnGPS(Activity context, int requestCode)
    {
        // Prompts only when location is off, so a call with location on does nothing.
        if (!GpsUtils.isLocationEnabled(context))
        {
            GpsUtils.turnOnGps(context, requestCode);
        }
    }

    @Override
    public WIOConfig getWIOConfig()
    {
        return mWIOConfig;
    }

    /**
     * Unlike handleLocation, no callback is given, so this path sends no location analytics event.
     */
    @Override
    public void updateLocationGPS()
    {
        // Get location user
        @SuppressLint("StaticFieldLeak") LocationUser locationUser =
                new LocationUser(null);
        locationUser.execute();
    }
    // endregion

    // region [Monitoring Service]
    private final ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder)
        {

            //region [Report SDK Flow - SDK Call action - DB]
            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW,
                    "onServiceConnected", "",
                    WIOAppManually.class.getSimpleName(),
                    "", "");
            insertToDB(sdkLog);
            //endregion

            BaseServiceBle.LocalBinder b = (BaseServiceBle.LocalBinder) binder;
            // The cast holds only when the binder is a BaseServiceBle.LocalBinder; any other
            // binder throws ClassCastException here.
            mBaseServiceBle = b.getService();

            mBaseServiceBle.refreshConfigSDK();
            mBaseServiceBle.setListenerClientEvent(mWIOSmartDevice);
            mWIOSmartDevice.setServiceRef(mBaseServiceBle);

            if (mWIOSmartDevice.isIsScanningAllow())
            {
                mWIOSmartDevice.startScan();
            } else
            {
                mWIOSmartDevice.stopScan();
            }

            /* register error listener */
            mBaseServiceBle.setErrorScanListener(mWIOSmartDevice);
            mBaseServiceBle.setOnOutOfRangeRSSIListener(mWIOSmartDevice);
        }

        // Called by the platform when the connection is lost without an unbind, such as when the
        // hosting process ends.
        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {

            //region [Report SDK Flow - SDK Call action - DB]
            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW,
                    "onServiceDisconnected", "",
                    WIOAppManually.class.getSimpleName(),
                    "", "");
            insertToDB(sdkLog);
            //endregion

            if (mBaseServiceBle != null)
            {
                // mBaseServiceBle is kept, and eventOnDestroy still unbinds after a disconnect.
                // Only the event listener is cleared.
                mBaseServiceBle.setListenerClientEvent(null);
            }
        }
    };

    /**
     * Returns the single device created in the constructor, the same instance wired into the
     * service as its listener.
     */
    @Override
    public WIOSmartDevice getWIOSmartDevice()
    {
        return mWIOSmartDevice;
    }
    // endregion
}
