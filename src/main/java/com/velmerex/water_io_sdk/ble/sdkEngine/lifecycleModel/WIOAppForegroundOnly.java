/*
 * Foreground-only mode. ON_CREATE starts the beacon change-receiver service when beacon support is
 * on, then runs initSDK. Each ON_RESUME re-arms scan-on-enable, if scanning is allowed, and
 * reschedules the token refresh. ON_DESTROY logs, unbinds, stops the BLE service and then stops
 * the change-receiver service, so nothing from this mode is left running after the host is
 * destroyed.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.network.utilities.ManagerRefreshFirebaseToken;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class WIOAppForegroundOnly extends WIOApp {

    public WIOAppForegroundOnly(Context context, WIOConfig WIOConfig) {
        super(context, WIOConfig);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    void onInitSDK() {
        handleBeaconSupportedInBackground(true);
        initSDK();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void eventOnResume() {
        final boolean isIsScanningAllow = getWIOSmartDevice().isIsScanningAllow();
        Log.v("LIFFEE", "isIsScanningAllow - " + isIsScanningAllow);
        if (isIsScanningAllow) {
            //Here will save us from leaving registers
            ScanningBeacon.unRegisterReceiverWithoutDisconnect(ModuleApp.getContext());
            getWIOSmartDevice().registerStartScanWhenEnable();

            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "onResumeMethod", "isIsScanningAllow = " + isIsScanningAllow, "", "registerStartScanWhenEnable()", "");
            insertToDB(sdkLog);

        }

        // Runs on every resume whether or not scanning is allowed, in addition to the call made in
        // initSDK.
        ManagerRefreshFirebaseToken.getInstance().schedule();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    void onStopSDK() {

        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Close app", "", "", "", "");
        insertToDB(sdkLog);
        stopSDK();
        // The BLE service is stopped after unbinding, so it does not keep running without the app.
        stopService();
        handleBeaconSupportedInBackground(false);
    }

}
