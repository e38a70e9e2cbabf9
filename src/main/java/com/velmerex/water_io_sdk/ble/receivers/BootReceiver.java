/*
 * Runs after the phone finishes booting. It logs the boot, starts ResendFailAsyncTask, restarts
 * background BLE work when the app mode is FOREGROUND_AND_BACKGROUND, and reschedules reminders
 * when a reminder class is configured. The background path registers the background beacon
 * receiver on Android O and later when beacons are supported and Bluetooth is on. Otherwise it
 * starts the service class from ServiceBleFactory.
 */
package com.velmerex.water_io_sdk.ble.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBackgroundBeacon;
import com.velmerex.water_io_sdk.ble.services.ServiceBleFactory;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.utilities.ResendFailAsyncTask;
import com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) return;
        // Any action other than boot completed is ignored.
        if (!intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) return;

        SDKLog log = new SDKLog(LogsType.SDK_FLOW, "Boot receiver", "Phone device turn on", "", "");
        new SDKLogsRepository().insert(log);
        new ResendFailAsyncTask(TAG).execute();
        if (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND) {
            runOnBackground(context);
        }
        // Reminders are rescheduled whatever the app mode, as long as a reminder class name is
        // set.
        if(SharedPrefsModuleHelper.getInstance().getConfigurationSDK().getNameClassWIOReminder() != null){
            ReminderManager.getInstance().notification().scheduleReminder();
        }
    }

    private void runOnBackground(Context context) {
        if (SharedPrefsModuleHelper.getInstance().isSupportBeacon()) {
            runningCodeSupportBeacon(context);
        } else {
            runServiceBellow26(context);
        }
    }

    private void runningCodeSupportBeacon(Context context) {
        // On O and later with beacons, nothing starts if Bluetooth is off at boot. Below O, the
        // service is used instead of beacons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Utils.isBluetoothEnable(context.getApplicationContext())) {
                ScanningBackgroundBeacon.registerReceiver(context.getApplicationContext());
            }
        } else {
            runServiceBellow26(context);
        }
    }

    private void runServiceBellow26(Context context){
        Intent serviceIntent = new Intent(context, ServiceBleFactory.geServiceBleFactory());
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From O onward a service started from the background must use startForegroundService;
        // older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }


}
