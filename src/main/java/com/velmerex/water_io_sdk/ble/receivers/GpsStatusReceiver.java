/*
 * Watches location provider changes on API 27 and later and keeps the last known GPS state in a
 * static flag, so only real on/off transitions are acted on. When GPS turns on it logs, reports
 * attributes and, if a MAC is stored, Bluetooth is on and scanning is allowed, registers beacon
 * scanning. When GPS turns off it only logs and reports.
 */
package com.velmerex.water_io_sdk.ble.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.List;

public class GpsStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "GpsStatusReceiver";
    /**
     * Null means no transition has been seen yet in this process.
     */
    private static Boolean lastStatus = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //get gps status
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Repeated "on" broadcasts are skipped. A null state counts as a change, so the first
            // "on" is handled.
            if (lastStatus != null && lastStatus) return;

            lastStatus = true;
            // lastStatus is already true here, so if no MAC is stored, scanning is not started and
            // a later "on" broadcast will not retry it.
            if (!insertLogGPSChanged("GPS is turned on")) return;

            if (Utils.isBluetoothEnable(context)) {
                if (SingletonHandleConnection.getInstance().isAllowedScan())
                ScanningBeacon.registerReceiver(context);
            }

        } else {
            // An "off" seen while the state is null is ignored and not recorded, so only an
            // on-to-off change is logged.
            if (lastStatus == null || !lastStatus) return;

            lastStatus = false;
            insertLogGPSChanged("GPS is turned off");
        }

    }


    private boolean insertLogGPSChanged(String desc) {
        List<String> macs = SharedPrefsModuleHelper.getInstance().getMacAddress();
        String mac = macs.size() > 0 ? macs.get(0) : "NONE";
        SDKLog log = new SDKLog(LogsType.BLE_FLOW, desc, mac, "", "");
        new SDKLogsRepository().insert(log);
        new WIONetwork.Settings().reportAttributes(TriggerReport.LIMITATION_CHANGED);
        // The log and report happen even with no MAC stored (it is then logged as "NONE"); the
        // return value only tells the caller whether a MAC exists.
        return macs.size() > 0;
    }


    public static IntentFilter getFilter() {
        return new IntentFilter("android.location.PROVIDERS_CHANGED");
    }

}
