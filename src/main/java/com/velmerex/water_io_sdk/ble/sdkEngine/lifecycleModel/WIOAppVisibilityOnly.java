/*
 * Runs the SDK only while the host is visible: ON_START runs initSDK, and ON_STOP unbinds and
 * stops the BLE service. Each start/stop pair therefore binds to and ends a service. ON_DESTROY
 * only logs.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class WIOAppVisibilityOnly extends WIOApp {

    public WIOAppVisibilityOnly(Context context, WIOConfig WIOConfig) {
        super(context, WIOConfig);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Override
    void onInitSDK() {
        initSDK();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Override
    void onStopSDK() {
        stopSDK();
        // stopSDK only unbinds; the service was also started, so it is stopped here as well.
        stopService();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroySDL() {

        // Teardown already happened in onStopSDK, so destroy only records the close.
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Close app", "", "", "", "");
        insertToDB(sdkLog);
    }

}
