/*
 * Runs a background Bluetooth LE scan on Android O and later whose results arrive as broadcasts at
 * this receiver, and hands matching devices to SingletonHandleConnection. registerReceiver starts
 * the scan with one filter per stored MAC address and a PendingIntent that targets this class.
 * unRegisterReceiver stops the scan that the same PendingIntent identifies. Both act only in
 * FOREGROUND_AND_BACKGROUND mode with Bluetooth enabled, and both reset IsAvailableChecker first.
 * onReceive configures the connection singleton, then filters each result by name, log version and
 * record length before starting a connection.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.LogVersion;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.utilities.IsAvailableChecker;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ScanningBackgroundBeacon extends BroadcastReceiver implements IServiceBaseEvent {

    private static final String TAG = "ScanningBackgroundBeacon";
    /**
     * Read again from preferences on every broadcast, so name filtering follows the stored log
     * version at delivery time.
     */
    private LogVersion mLogVersion;

    // region --> Receiver

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {

        // The multi-connection flag is also read on every broadcast and pushed to the singleton.
        boolean isSupportMultiDevice = SharedPrefsModuleHelper.getInstance()
                .isSupportMultiConnectionDevice();

        mLogVersion = SharedPrefsModuleHelper.getInstance().getLogVersion();

        // Configured before any result is handled, so startConnect below runs with the current
        // flag and context and with this receiver as listener.
        SingletonHandleConnection.getInstance()
                .setIsSupportMultiConnectionDevice(isSupportMultiDevice)
                .setContext(context)
                .setListener(this);

        // Broadcasts without the scan result list are ignored; the extra added in getPendingIntent
        // is not checked here.
        if (!intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT))
            return;

        List<ScanResult> scanResults = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);

        if (scanResults == null) {
            return;
        }

        for (ScanResult scanResult : scanResults) {

            // Devices that advertise no name are skipped.
            String name = scanResult.getDevice().getName();
            if (name == null) {
                continue;
            }

            // Under LOG_V2 the name is checked by isDeviceNoForMe alone.
            if(mLogVersion != LogVersion.LOG_V2 && !name.equals(ScanBle.OURS_CAP_DEVICE)) {
                continue;
            }

            // Under LOG_V2 every name other than the fixed one in isDeviceNoForMe is rejected
            // here. Under other versions the name already had to equal OURS_CAP_DEVICE above.
            if(isDeviceNoForMe(name)) {
                continue;
            }

            if (scanResult.getScanRecord() == null) {
                continue;
            }

            byte[] scanRecord = scanResult.getScanRecord().getBytes();
            // Bytes 27 and 29 are read below, so a record needs at least 30 bytes; 29 bytes or
            // fewer is skipped.
            if (scanRecord == null || scanRecord.length <= 29) {
                continue;
            }

            // The mask turns the signed byte into 0 to 255, e.g. byte -1 becomes 255.
            int verCap = scanRecord[27] & 0xFF;

            // Stored through the preferences helper before the connection is started.
            SharedPrefsModuleHelper.getInstance().logicCapVer(verCap);

            onScanningResult(context,
                    scanResult.getDevice(),
                    scanRecord,
                    scanResult.getRssi());
        }
    }
        // endregion <<

    private boolean isDeviceNoForMe(String name) {

        // The rule is inverted by log version: under LOG_V2 a device is rejected unless it has the
        // fixed name; otherwise only the fixed name is rejected.
        if(mLogVersion == LogVersion.LOG_V2)
            return !name.equals("SmartVIP-SEE");

        return name.equals("SmartVIP-SEE");
    }

    private void onScanningResult(Context context, BluetoothDevice device, byte[] scanRecord, int RSSI) {

        // The guard is repeated so this method does not depend on the caller's length check.
        if (scanRecord == null || scanRecord.length <= 29)
            return;

        // Passed as a raw signed byte, unlike byte 27, which is masked above.
        byte CapVer = scanRecord[29];

        SingletonHandleConnection.getInstance().startConnect(device, CapVer);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static List<ScanFilter> getScanFilters() {

        // One address filter per stored MAC. Empty strings are skipped because
        // ScanFilter.Builder.setDeviceAddress rejects invalid addresses with an
        // IllegalArgumentException.
        List<String> macAddress = SharedPrefsModuleHelper.getInstance().getMacAddress();

        List<ScanFilter> listFilter = new ArrayList<>();

        for (int cnt = 0; cnt < macAddress.size(); cnt++) {
            if(macAddress.get(cnt).equals(""))
                continue;

            listFilter.add(new ScanFilter.Builder()
                    .setDeviceAddress(macAddress.get(cnt))
                    .build());
        }

        return listFilter;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void workAroundScanningScreenLocked(List<ScanFilter> listFilter, String mac) {
        /**
         * Add dummy scan Filter to get the onScanResult set the flag
         * Scan specific device
         * */
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setManufacturerData(0x4c, new byte[]{});

        if(!mac.equals("")) {
            builder.setDeviceAddress(mac);
        }

        listFilter.add(builder.build());
    }

    public static void unRegisterReceiver(Context context) {

        // Stopping follows the same mode and Bluetooth gates as registerReceiver.
        if(SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND)
            return;

        if(!Utils.isBluetoothEnable(context))
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Connections are stopped and the in-progress list is reset before the permission
            // check, so they happen even when the scan itself cannot be stopped.
            SingletonHandleConnection.getInstance().stopForceConnection();

            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
            // The system matches PendingIntents by request code and target and ignores extras, so
            // this rebuilt intent identifies the scan started in registerReceiver.
            PendingIntent pendingIntent = getPendingIntent(context);
            resetListAddressInProgress();

            // Without permission the failure is logged to the SDK log repository and the scan
            // stays running.
            if(hasMissScanPermission(context)) {
                Log.v(TAG, "No permission to stop scan");
                SDKLog log = new SDKLog(LogsType.SDK_FLOW, TAG,  "unRegisterReceiver", "No permission to stop scan", "");
                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
                return;
            }

            bluetoothAdapter.getBluetoothLeScanner()
                    .stopScan(pendingIntent);
        }
    }

    private static boolean hasMissScanPermission(Context context) {
        // Always false below API 31, where BLUETOOTH_SCAN does not exist as a runtime permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED;
    }

    public static void registerReceiver(Context context) {

        if(SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND)
            return;

        if(!Utils.isBluetoothEnable(context))
            return;

        // No scan is started when no MAC address is stored.
        if(isNoDeviceConnected())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low-latency mode is used for background delivery.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // Filters come from the stored addresses, so a change to that list takes effect only
            // on the next registerReceiver call.
            List<ScanFilter> filterList = getScanFilters();
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
            PendingIntent pendingIntent = getPendingIntent(context);
            resetListAddressInProgress();

            if(hasMissScanPermission(context)) {
                Log.v(TAG, "No permission to start scan");
                SDKLog log = new SDKLog(LogsType.SDK_FLOW, TAG
                        , "registerReceiver", "No permission to start scan", "");
                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
                return;
            }

            // Results are delivered as broadcasts to onReceive through the PendingIntent, not
            // through a callback object.
            bluetoothAdapter.getBluetoothLeScanner()
                    .startScan(filterList, settings, pendingIntent);
        }
    }

    private static boolean isNoDeviceConnected() {
        // Counts every stored entry, including empty strings that getScanFilters skips.
        return SharedPrefsModuleHelper.getInstance().getMacAddress().size() == 0;
    }

    private static void resetListAddressInProgress() {
        IsAvailableChecker.getInstance().reset();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static PendingIntent getPendingIntent(Context context) {
        // The explicit class target makes the system deliver scan broadcasts to this receiver.
        final Intent intent = new Intent(context.getApplicationContext(),
                ScanningBackgroundBeacon.class);

        intent.putExtra("o-scan", true);

        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on each call, so
        // start and stop refer to one scan.
        return getPendingIntent(
                context.getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a PendingIntent must state its mutability; it is made mutable because
            // the system has to add scan results to the intent's extras.
            return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        // The cast result is not null-checked, so a missing Bluetooth service throws here.
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * The IServiceBaseEvent callbacks are left empty; the receiver is registered as the
     * singleton's listener but ignores its events.
     */
    @Override
    public void onConnect(String macAddress) {

    }

    @Override
    public void onDisconnect(String macAddress) {

    }

    @Override
    public void onReadLog(ArrayList<DeviceLog> logsDevice, String macAddress) {

    }

    @Override
    public void onLastLog(DeviceLog mLastLog) {

    }

    @Override
    public void onCommandResponse(String typeResponse
            , String data, String macAddress) {

    }
}
