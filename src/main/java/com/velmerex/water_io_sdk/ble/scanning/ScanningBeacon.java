/*
 * Receives the results of a PendingIntent-based BLE scan and connects to the caps it finds.
 * registerReceiver starts a low-latency scan filtered by the stored MAC addresses, and the system
 * delivers each batch of results to onReceive as a broadcast. onReceive first tears the scan down
 * if the app is not running or Bluetooth is off. It then reports any scan error and passes each
 * result named Water-IO-Cap that has a scan record to onScanningResult. That method sends
 * bootloader-state caps down a boot-connection path and all other caps through advert storage, UI
 * update and startConnect. The unRegister methods stop the scan through an equal PendingIntent,
 * and every start/stop entry point does nothing in FOREGROUND_AND_BACKGROUND mode.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.velmerex.water_io_sdk.ble.entities.FOTAModel;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceEvent;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.AsyncTakProcessHandleAdvert;
import com.velmerex.water_io_sdk.ble.utilities.BootValidator;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;
import com.velmerex.water_io_sdk.ble.utilities.IsAvailableChecker;
import com.velmerex.water_io_sdk.ble.utilities.SilabInfoFromBootAtFirstConnection;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.ble.utilities.advert.AdvertisementLogHandlerFactory;
import com.velmerex.water_io_sdk.ble.utilities.advert.ReportAdvertData;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ScanningBeacon extends BroadcastReceiver {

    private static final String TAG = ScanningBeacon.class.getSimpleName();
    /**
     * onScanningResult reads bytes 21, 27 and 29, so a record must hold at least 30 bytes for
     * index 29 to exist; shorter records are dropped.
     */
    private static final int MIN_SCAN_RECORD_LENGTH = 30;
    /**
     * Used only by onReceive's log inserts; the static methods have no instance, so they create
     * their own repository.
     */
    private final SDKLogsRepository mRepository = new SDKLogsRepository();


    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives while the app is not running is logged and ends the scan
        // without processing results. stopForceConnection is also called here directly, because
        // unRegisterReceiver only reaches its own call with Bluetooth on, API 26+ and a mode other
        // than FOREGROUND_AND_BACKGROUND.
        if (!Utils.isAppRunning(context)) {
            boolean master = SingletonHandleConnection.getInstance().isAllowedScan();
            Log.v(TAG, "BUG background isAllowedScan = " + master);

            SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                    "Try scan on background", "", "isAllowedScan = " + master);
            mRepository.insert(log);

            ScanningBeacon.unRegisterReceiver(context);
            SingletonHandleConnection.getInstance().stopForceConnection();
            return;
        }

        // With Bluetooth off, unRegisterReceiver returns at its own Bluetooth check, so here only
        // the logged entry and the stopForceConnection call take effect.
        if (!Utils.isBluetoothEnable(context)) {
            SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                    "Scan need to stop because bluetooth disabled, but it's still scanning", "", "");
            mRepository.insert(log);
            ScanningBeacon.unRegisterReceiver(context);
            SingletonHandleConnection.getInstance().stopForceConnection();
            return;
        }

        // A missing code reads as -1. It goes to the registered ErrorScan listener if there is
        // one; otherwise it is logged locally and sent as an ErrorSDK. There is no return here, so
        // a results extra in the same intent is still processed.
        if (intent.hasExtra(BluetoothLeScanner.EXTRA_ERROR_CODE)) {
            Log.v(TAG, "EXTRA_ERROR_CODE");
            int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
            ErrorScan errorScan = SingletonHandleConnection.getInstance().getErrorScanListener();
            if (errorScan != null) {
                errorScan.onScanFail(errorCode);
            } else {
                SDKLog log = new SDKLog(LogsType.app_connectivity, errorCode + "",
                        errorCode + "", "On scan failed", "errorScan == null");

                ErrorSDK errorSDK = new ErrorSDK(log.toDashboardJson()
                        , System.currentTimeMillis(), LogsType.app_connectivity.name().toLowerCase());
                errorSDK.sendRequest();

                mRepository.insert(log);
            }
        }
        if (intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {
            Log.v(TAG, "Advert");
            ArrayList<ScanResult> scanResults =
                    intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);

            if (scanResults == null) {
                return;
            }

            for (ScanResult scanResult : scanResults) {


                // On API 31+ getName() needs BLUETOOTH_CONNECT. Without it the method returns,
                // abandoning the rest of the batch, not just this result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    int p = ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        Log.e("Silent Crash", TAG + " , missing permission BLUETOOTH_CONNECT " + p);
                        return;
                    }
                }

                // A null name is skipped before equals, so only devices named exactly Water-IO-Cap
                // that also have a scan record reach onScanningResult.
                String bleDeviceName = scanResult.getDevice().getName();
                if (bleDeviceName == null) continue;
                if (!bleDeviceName.equals("Water-IO-Cap")) continue;

                ScanRecord scanRecord = scanResult.getScanRecord();
                if (scanRecord == null) continue;

                onScanningResult(context, scanResult.getDevice()
                        , scanRecord.getBytes(), scanResult.getRssi());
            }
        }
    }

    /**
     * Hands the raw advert and RSSI to the ReportAdvertData singleton; only the non-bootloader
     * path calls this.
     */
    private void insertAdvert(final BluetoothDevice device, final byte[] scanRecord, final int RSSI) {
        ReportAdvertData.getInstance().insertAdvert(device, scanRecord, RSSI);
    }


    /**
     * FOTAModel.isInBootloaderState classifies the device from byte 21 and its address. MAYBE
     * drops the advert. YES takes the bootloader branch and returns. Any other status takes the
     * normal path, which ends in startConnect.
     */
    private void onScanningResult(@NonNull Context context, @NonNull BluetoothDevice device, final byte[] scanRecord, final int RSSI) {
        if (scanRecord == null || scanRecord.length < MIN_SCAN_RECORD_LENGTH) return;
        byte chipCapID = scanRecord[29];
        BootValidator.BOOT_STATUS status = FOTAModel.isInBootloaderState(scanRecord[21], device.getAddress());

        if (status == BootValidator.BOOT_STATUS.MAYBE) return;
        if (status == BootValidator.BOOT_STATUS.YES) {
            // Arrays.toString renders the raw bytes as text such as "[2, -1, 30, ...]". This text
            // is what onDeviceInBootloader receives.
            String advert = Arrays.toString(scanRecord);
            IServiceEvent clientEvent = SingletonHandleConnection.getInstance().getListenerClientEvent();
            // Java bytes are signed, so values 0x80–0xFF read as negatives (0xF0 is -16) and also
            // take this startConnectInBoot branch. Only 3..127 reach the Silab branch.
            if (chipCapID < 3) {
                SingletonHandleConnection.getInstance().startConnectInBoot(device, chipCapID);
                if (clientEvent != null) clientEvent.onDeviceInBootloader(device.getAddress(), advert);
            } else {
                String hardwareVersionDevice = SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice();
                String bootVersionDevice = SharedPrefsModuleHelper.getInstance().getBootVersionDevice();
                // When either stored version string is empty, a boot connection first fetches hw,
                // boot and ota and stores the first two. onDeviceInBootloader then fires only from
                // the callback, after that data arrives. When both are stored, the else branch
                // reuses them and fires the event at once.
                if(hardwareVersionDevice.isEmpty() || bootVersionDevice.isEmpty()){
                    SingletonHandleConnection.getInstance().startConnectInBootSilab(device, chipCapID, new SilabInfoFromBootAtFirstConnection.CallbackRes() {
                        @Override
                        public void onRes(String hw, String boot, String ota) {
                            SharedPrefsModuleHelper.getInstance().setBootVersionDevice(boot);
                            SharedPrefsModuleHelper.getInstance().setHardwareVersion(hw);
                            Log.v("ATO","ADV download data from cap " + hw + " , "+ boot + " , "+ ota);
                            if (clientEvent != null)
                                clientEvent.onDeviceInBootloader(device.getAddress(), advert);
                        }

                        @Override
                        public void onStatusChange(boolean isConnect) {
                            if (clientEvent == null) return;
                            if (isConnect) {
                                clientEvent.onConnect(device.getAddress());
                            } else {
                                clientEvent.onDisconnect(device.getAddress());
                            }
                        }
                    });
                }
                else{
                    // In this branch, unlike the callback branch, the chip ID is stored as the
                    // last connected cap.
                    SingletonHandleConnection.getInstance().startConnectInBootSilabFlag();
                    SharedPrefsModuleHelper.getInstance().setLastChipCapConnected(chipCapID);
                    if (clientEvent != null)
                        clientEvent.onDeviceInBootloader(device.getAddress(), advert);
                }
            }
            // Bootloader adverts stop here, so they never reach insertAdvert, the advert handlers
            // or startConnect.
            return;
        }
        SharedPrefsModuleHelper.getInstance().setLastChipCapConnected(chipCapID);
        insertAdvert(device, scanRecord, RSSI);

        // The configured log version selects both the UI handler from the factory and the
        // processing done by the async task, so the two read the advert the same way.
        int configVersion = ConfigurationApp.getInstance().getConfig().getLogVersion();
        AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(configVersion).updateUi(scanRecord, device.getAddress(), RSSI);

        AsyncTakProcessHandleAdvert asyncRunHandleAdvert = new AsyncTakProcessHandleAdvert(configVersion, scanRecord[21], device.getAddress(), RSSI);
        asyncRunHandleAdvert.execute();

        byte capLogicByte = scanRecord[27];
        // Masking with 0xff turns the signed byte into 0..255; for example, byte -56 (0xC8)
        // becomes 200.
        int capLogicVersion = capLogicByte & 0xff;
        SharedPrefsModuleHelper.getInstance().logicCapVer(capLogicVersion);

        // Connecting is the last step, so the advert is already stored and handed off before any
        // connection attempt.
        SingletonHandleConnection.getInstance().startConnect(device, chipCapID);
        Log.v(TAG, "Advert - trying connect");
    }

    /**
     * Stops the scan like unRegisterReceiver but leaves the forced connection alone. It does
     * nothing in FOREGROUND_AND_BACKGROUND mode, with Bluetooth off, or below API 26.
     */
    public static void unRegisterReceiverWithoutDisconnect(Context context) {
        Log.v(TAG, "unRegisterReceiver");
        if (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND) {
            return;
        }
        if (!Utils.isBluetoothEnable(context)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            BluetoothAdapter btAdapter = getBluetoothAdapter(context);
            PendingIntent pIntent = getPendingIntent(context);
            // IsAvailableChecker is reset before the permission check, so it is cleared even when
            // the scan cannot be stopped.
            resetListAddressInProgress();

            if (hasMissScanPermission(context)) {
                Log.v(TAG, "No permission to stop scan");
                SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                        "unRegisterReceiver", "No permission to stop scan", "");
                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
                return;
            }
            SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                    "unRegisterReceiver", "success", "");
            SDKLogsRepository repository = new SDKLogsRepository();
            repository.insert(log);


            // stopScan identifies the scan by its PendingIntent. getPendingIntent builds the same
            // component, request code and flags that registerReceiver used, so getBroadcast yields
            // an equal token.
            btAdapter.getBluetoothLeScanner().stopScan(pIntent);
        }
    }

    /**
     * Same as unRegisterReceiverWithoutDisconnect, but it first drops the forced connection. This
     * is the variant onReceive calls.
     */
    public static void unRegisterReceiver(Context context) {
        Log.v(TAG, "unRegisterReceiver");
        if (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND) {
            return;
        }
        if (!Utils.isBluetoothEnable(context)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This runs before the permission check, so the connection is dropped even if stopScan
            // is then skipped.
            SingletonHandleConnection.getInstance().stopForceConnection();
            BluetoothAdapter btAdapter = getBluetoothAdapter(context);
            PendingIntent pIntent = getPendingIntent(context);
            resetListAddressInProgress();

            if (hasMissScanPermission(context)) {
                Log.v(TAG, "No permission to stop scan");
                SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                        "unRegisterReceiver", "No permission to stop scan", "");
                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
                return;
            }
            SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                    "unRegisterReceiver", "success", "");
            SDKLogsRepository repository = new SDKLogsRepository();
            repository.insert(log);


            btAdapter.getBluetoothLeScanner().stopScan(pIntent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean hasMissScanPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int p = ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);

            if (p != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void registerReceiver(Context context) {
        Log.v(TAG, "registerReceiver");
        if (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND) {

            return;
        }
        if (!Utils.isBluetoothEnable(context)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!GpsUtils.isLocationEnabled(context)) return;
        }

        if (isNoDeviceConnected()) {
            return;
        }

        Log.v(TAG, "registerReceiver start");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();

            // The list is empty if every stored address is an empty string. In that case only
            // onReceive's name check narrows the results.
            List<ScanFilter> filters = getScanFilters();

            BluetoothAdapter btAdapter = getBluetoothAdapter(context);
            PendingIntent pIntent = getPendingIntent(context);
            resetListAddressInProgress();

            if (hasMissScanPermission(context)) {
                Log.v(TAG, "No permission to start scan");
                SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                        "registerReceiver", "No permission to stop scan", "");
                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
                return;
            }
            // The PendingIntent overload of startScan returns a status code instead of calling
            // back. It is turned into a readable name for the log.
            int startScanRes = btAdapter.getBluetoothLeScanner().startScan(filters, scanSettings, pIntent);

            SDKLog log = new SDKLog(LogsType.SDK_FLOW, ScanningBeacon.class.getSimpleName(),
                    "registerReceiver", "success", getDescScanResponse(startScanRes));
            SDKLogsRepository repository = new SDKLogsRepository();
            repository.insert(log);
        }
    }

    /**
     * Maps 0 to NO_ERROR and 1–6 to the scan failure names; any other value becomes "OTHER n", so
     * 7 gives "OTHER 7".
     */
    private static String getDescScanResponse(int res) {
        switch (res) {
            case 0:
                return "NO_ERROR";
            case 1:
                return "SCAN_FAILED_ALREADY_STARTED";
            case 2:
                return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
            case 3:
                return "SCAN_FAILED_INTERNAL_ERROR";
            case 4:
                return "SCAN_FAILED_FEATURE_UNSUPPORTED";
            case 5:
                return "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
            case 6:
                return "SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
        }
        return "OTHER " + res;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static List<ScanFilter> getScanFilters() {

        List<String> macAddress = SharedPrefsModuleHelper.getInstance().getMacAddress();
        List<ScanFilter> listFilter = new ArrayList<>();

        for (int i = 0; i < macAddress.size(); i++) {
            if (!macAddress.get(i).equals("")) {
                ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(macAddress.get(i)).build();
                listFilter.add(filter);
            }
        }

        return listFilter;
    }

    /**
     * Appends a filter that requires manufacturer data under ID 0x4c with an empty data pattern,
     * narrowed to macAddress when that is non-empty.
     */
    private static void workAroundScanningScreenLocked(List<ScanFilter> listFilter, String macAddress) {
        android.bluetooth.le.ScanFilter.Builder mBuilder = new android.bluetooth.le.ScanFilter.Builder();
        mBuilder.setManufacturerData(0x4c, new byte[]{});
        if (!macAddress.equals("")) {
            mBuilder.setDeviceAddress(macAddress);
        }
        listFilter.add(mBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void resetListAddressInProgress() {
        IsAvailableChecker.getInstance().reset();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ScanningBeacon.class);
        intent.putExtra("o-scan", true);
        return getPendingIntent(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static PendingIntent getPendingIntent(Context context, int id, Intent intent, int flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, id, intent, flag | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, id, intent, flag);
        }
    }

    /**
     * True only for an empty stored list. A list holding just "" counts as a device, yet it yields
     * no scan filters.
     */
    private static boolean isNoDeviceConnected() {
        List<String> macAddresses = SharedPrefsModuleHelper.getInstance().getMacAddress();
        return macAddresses.size() == 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }
}
