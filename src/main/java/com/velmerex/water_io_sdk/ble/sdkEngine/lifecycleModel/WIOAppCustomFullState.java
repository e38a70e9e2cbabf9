/*
 * Keeps the SDK bound from create to destroy of the observed lifecycle and also ties BLE scanning
 * to visibility: scanning starts on ON_START and stops on ON_STOP. On destroy it logs "Close app"
 * and calls stopSDK, which unbinds from the BLE service but does not stop it, since stopService is
 * not called.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class WIOAppCustomFullState extends WIOApp {

    public WIOAppCustomFullState(Context context, WIOConfig WIOConfig) {
        super(context, WIOConfig);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    void onInitSDK() {
        initSDK();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    void onStopSDK() {

        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Close app", "", "", "", "");
        insertToDB(sdkLog);
        stopSDK();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        // Restarts scanning each time the host becomes visible again.
        getWIOSmartDevice().startScan();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        getWIOSmartDevice().stopScan();
    }

}
