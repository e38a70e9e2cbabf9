/*
 * Reacts to Bluetooth adapter power changes, but only when the app is running or the SDK runs in
 * FOREGROUND_AND_BACKGROUND mode, and only when beacons are supported. On power-off it logs, tells
 * the connection listener the first stored MAC is disconnected, stops forced connection, resets
 * availability checks and unregisters beacon scanning. On power-on it logs and registers either
 * background or foreground beacon scanning, depending on the app mode. Each adapter change also
 * reports attributes with LIMITATION_CHANGED.
 */
package com.velmerex.water_io_sdk.ble.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBackgroundBeacon;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.utilities.IsAvailableChecker;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.List;

public class BluetoothStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "BluetoothStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action == null) return;
            boolean isAppRunning = Utils.isAppRunning(context);
            // Nothing happens while the app is not running unless background mode is configured.
            if (!isAppRunning && SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND)
                return;
            if (!SharedPrefsModuleHelper.getInstance().isSupportBeacon()) return;

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Defaults to ERROR when the extra is missing. ERROR matches neither case, so the
                // switch does nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                List<String> macs = SharedPrefsModuleHelper.getInstance().getMacAddress();
                // Uses the first stored MAC as the device identifier, or "NONE" when none is
                // stored.
                String macAddress = macs.size() > 0 ? macs.get(0) : "NONE";
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        insertLogBluetoothChanged("Bluetooth is turned off", macAddress);
                        // Checks again whether the app is running, so the listener is only told
                        // about the disconnect while the app is running.
                        if (Utils.isAppRunning(context)) {
                            IServiceBaseEvent listenerResult = SingletonHandleConnection.getInstance().getListenerResult();
                            if (listenerResult != null) {
                                listenerResult.onDisconnect(macAddress);
                            }
                        }
                        // This teardown runs even when the app is not running, so background-mode
                        // state is cleared too.
                        SingletonHandleConnection.getInstance().stopForceConnection();
                        IsAvailableChecker.getInstance().reset();
                        ScanningBeacon.unRegisterReceiver(context.getApplicationContext());
                    }
                    break;

                    case BluetoothAdapter.STATE_ON: {
                        insertLogBluetoothChanged("Bluetooth is turned on", macAddress);
                        // In background mode the background scanner is registered only while the
                        // app is not running.
                        if (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND) {
                            if (!isAppRunning)
                                ScanningBackgroundBeacon.registerReceiver(context.getApplicationContext());
                        } else if (SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND) {
                            // Every other mode registers the foreground beacon receiver, but only
                            // when SingletonHandleConnection allows scanning.
                            if(SingletonHandleConnection.getInstance().isAllowedScan()) {
                                ScanningBeacon.registerReceiver(context.getApplicationContext());
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Exceptions are logged and swallowed, so a failure here never escapes onReceive.
            Log.e("adapter_receiver", "BluetoothStatusReceiver " + e.getMessage());
        }
    }

    /**
     * Each adapter change writes a local log and reports attributes with LIMITATION_CHANGED. A
     * power-off change also sends an app_connectivity entry to the dashboard.
     */
    private void insertLogBluetoothChanged(String desc, String mac) {
        SDKLog sdkLog = new SDKLog(LogsType.BLE_FLOW, desc, mac, "", "");
        new SDKLogsRepository().insert(sdkLog);
        new WIONetwork.Settings().reportAttributes(TriggerReport.LIMITATION_CHANGED);
        // Compares against the exact text the caller passes for power-off; any other description
        // stops here.
        if (!"Bluetooth is turned off".equals(desc)) return;

        SDKLog log = new SDKLog(LogsType.app_connectivity, "powered_off", "", "Bluetooth adapter", "", "");
        // The error request carries the dashboard JSON, the current time and the lowercased name
        // of the log type.
        ErrorSDK error = new ErrorSDK(log.toDashboardJson(), System.currentTimeMillis(), LogsType.app_connectivity.name().toLowerCase());
        error.sendRequest();
    }

    public static IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordering for ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Connection-state broadcasts are delivered too, but onReceive acts only on
        // ACTION_STATE_CHANGED, so they pass through unhandled.
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        return filter;
    }
}
