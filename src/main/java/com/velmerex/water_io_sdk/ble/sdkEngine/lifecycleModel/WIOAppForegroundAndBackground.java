/*
 * Keeps the SDK bound from create to destroy and hands over to the beacon change-receiver service
 * when the host goes away. Both hand-over calls do nothing unless beacon support is on.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class WIOAppForegroundAndBackground extends WIOApp {

    public WIOAppForegroundAndBackground(Context context, WIOConfig WIOConfig) {
        super(context, WIOConfig);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    void onInitSDK() {
        // The change-receiver service is stopped before the SDK starts, so it does not run
        // alongside the bound session.
        handleBeaconSupportedInBackground(false);
        initSDK();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    void onStopSDK() {

        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Close app", "", "", "", "");
        insertToDB(sdkLog);
        stopSDK();
        // It is started only after stopSDK; the BLE service itself is not stopped here.
        handleBeaconSupportedInBackground(true);

    }

}
