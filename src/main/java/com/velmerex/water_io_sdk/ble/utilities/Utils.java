/*
 * Static helpers that probe and prepare the Android environment for Bluetooth LE. They check
 * whether this app's package owns the top running task, whether BLE hardware and an adapter exist,
 * whether the adapter is on, and whether notifications are allowed. Two overloads ask the user to
 * turn Bluetooth on through the system enable intent. An exception in isBluetoothEnable, or a
 * missing BLUETOOTH_CONNECT permission on API 31+, is saved as an SDKLog row through
 * SDKLogsRepository instead of being thrown.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class Utils {
    private final static String TAG = Utils.class.getSimpleName();

    /**
     * Any exception, including an empty task list from get(0), makes this return false.
     */
    public static boolean isAppRunning(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;

            if (cn == null)
                return false;

            return cn.getPackageName().equals(context.getApplicationContext().getPackageName());

        } catch (Exception e) {
            e.getMessage();
            e.getStackTrace();

        }

        return false;
    }

    /**
     * Returns false when there is no manager, no adapter, the adapter is off, or the lookup
     * throws; only the throwing case is logged.
     */
    public static boolean isBluetoothEnable(Context context) {

        try {

            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = null;

            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }

            return ((bluetoothAdapter != null) && (bluetoothAdapter.isEnabled()));
        } catch (Exception e) {
            e.getStackTrace();

            // save on logs
            SDKLog log = new SDKLog(
                    LogsType.ERROR_GENERAL,
                    "com.velmerex.water_io_sdk.ble.utilities",
                    "isBluetoothEnable",
                    e.getMessage(),
                    ""
            );

            new SDKLogsRepository().insert(log);
        }
        return false;
    }

    /**
     * Long.toHexString sign-extends each byte, so a byte of -1 becomes "ffffffffffffffff" rather
     * than "ff".
     */
    public static void printResultCap(byte[] result, String desc, String TAG) {

        StringBuilder sb = new StringBuilder();

        for (byte b : result) {
            sb.append(Long.toHexString(b)).append(", ");
        }
    }

    /**
     * Returns early only when an adapter exists and is on; with no adapter the enable intent is
     * still sent.
     */
    public static void turnOnBluetooth(Context context) {

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null)
            return;

        if ((bluetoothManager.getAdapter() != null) && (bluetoothManager.getAdapter().isEnabled()))
            return;

        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // A non-Activity context can only start an activity in a new task, so the flag is added
        // there.
        if (!(context instanceof Activity))
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On API 31+ the request needs BLUETOOTH_CONNECT, checked against the module context
        // rather than the given one; without it the call logs and returns without prompting.
        if (Build.VERSION.SDK_INT >= 31) {

            if (ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                SDKLog log = new SDKLog(
                        LogsType.SDK_FLOW,
                        "Utils.turnOnBluetooth",
                        "",
                        "No permission to turn on bluetooth",
                        ""
                );

                new SDKLogsRepository().insert(log);

                return;
            }
            context.startActivity(enableBtIntent);

        } else {
            context.startActivity(enableBtIntent);
        }
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode, so no new-task
     * flag is set.
     */
    public static void turnOnBluetooth(Activity activity, int requestCode) {

        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null)
            return;

        if ((bluetoothManager.getAdapter() != null) && (bluetoothManager.getAdapter().isEnabled()))
            return;

        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        if (Build.VERSION.SDK_INT >= 31) {
            if (ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                SDKLog log = new SDKLog(
                        LogsType.SDK_FLOW,
                        "Utils.turnOnBluetooth",
                        "requestCode: " + requestCode,
                        "No permission to turn on bluetooth",
                        ""
                );

                new SDKLogsRepository().insert(log);
                return;
            }
            activity.startActivityForResult(enableBtIntent, requestCode);

        } else {
            activity.startActivityForResult(enableBtIntent, requestCode);
        }
    }

    /**
     * Reports whether BLE hardware and an adapter are present, whether or not the adapter is
     * switched on.
     */
    public static boolean isBleExist(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null)
            return false;

        return (manager.getAdapter() != null) ? true : false;
    }

    /**
     * Reflects the app-level notification setting, not individual channels.
     */
    public static Boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
