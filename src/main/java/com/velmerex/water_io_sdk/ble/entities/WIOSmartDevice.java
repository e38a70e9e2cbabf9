/*
 * Acts as the SDK's single front door for one Bluetooth device: it decides whether scanning may
 * start, drives OTA updates, and relays events from the BLE service to the app. Events from the
 * service (connection, logs, commands, bootloader, battery, out-of-range RSSI) are posted to the
 * main looper. There each one is pushed into its own LiveData and handed to at most one registered
 * listener, looked up by interface key. `setServiceRef` must supply the `BaseServiceBle` before
 * scanning, OTA forwarding or direct commands can reach the device. Until then, most calls either
 * do nothing, report `WAITING_INITIALIZATION_SDK` or return false.
 */
package com.velmerex.water_io_sdk.ble.entities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.connection.command.HoldOnCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.ListenerKeys;
import com.velmerex.water_io_sdk.ble.enums.ScanRequest;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackScanRequest;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackScanningWizardMode;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackUpgradeDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CapConnectionType;
import com.velmerex.water_io_sdk.ble.interfaces.CypressOTA;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IBatteryService;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceEvent;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.IBaseCallbackCap;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapBatteryPercent;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapBootLoader;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapCommandsResponse;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapConnection;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapLogs;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapOutOfRange;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapStatusCap;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.IOnScanFail;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.ICallbackOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.ota_handler.BaseHandlerOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.ota_handler.ImplOtaFactory;
import com.velmerex.water_io_sdk.ble.scanning.utilities.DeltaEvents;
import com.velmerex.water_io_sdk.ble.scanning.utilities.FixDeathBluetoothAdapter;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.services.abstraction.BaseServiceBle;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the service, battery, scan-error and RSSI callback interfaces, so the BLE service
 * reports back into this one object, which then fans each event out to LiveData and listeners.
 */
public class WIOSmartDevice implements CapConnectionType, IServiceEvent, IBatteryService.CallBackBattery, ErrorScan, RssiConfig.CallbackRSSI {

    private static final String TAG = WIOSmartDevice.class.getSimpleName();

    /**
     * Holds one listener per interface key from `getInterfaceKey`; registering another listener of
     * the same kind replaces the earlier one.
     */
    private final HashMap<String, IBaseCallbackCap> mMapListenerCapCallback;
    private final SDKLogsRepository mLogsSDKRepository;
    /**
     * Constructed with 120 * 1000 and consulted only in `onScanFail`, where it decides between
     * reinitialising the adapter, reporting it once, or doing neither.
     */
    private final DeltaEvents mLogicDeathBluetoothAdapter;
    private final DirectCommandHandler mDirectCommandHandler;

    /**
     * Starting value for `lastErrorCode`, so the first real scan error never matches it and is
     * always reported remotely.
     */
    private final int DEFAULT_CODE_THAT_NO_EXIST = -1024;

    /**
     * True while the caller wants scanning on; `checkAbleScanning` uses it to answer
     * `ALREADY_SCANNING`, and `onScanFail` uses it to decide whether to restart scanning after an
     * adapter reinit.
     */
    private boolean mIsScanningAllowed;
    private BaseServiceBle mBaseServiceBle;
    private BaseHandlerOTA mBaseHandlerOTAImpl;
    private MutableLiveData<DeviceLog> mLiveDataStatusDeviceUI;
    private MutableLiveData<CommandResponse> mLiveDataCommandResponseUI;
    private MutableLiveData<Map.Entry<String, Boolean>> mLiveDataIsConnectUI;
    private MutableLiveData<String> mLiveDataOnDeviceInBootloader;
    private MutableLiveData<Map.Entry<String, ArrayList<DeviceLog>>> mLiveDataLogsUI;
    private MutableLiveData<Integer> mLiveDataOnScanFail;
    /**
     * Last scan error code sent to the dashboard; a repeated identical code is not sent again
     * until a different code arrives in between.
     */
    private int lastErrorCode = DEFAULT_CODE_THAT_NO_EXIST;
    private MutableLiveData<Map.Entry<String, Integer>> mMutableLiveDataBatteryPercent;
    private MutableLiveData<Map.Entry<String, Integer>> mutableOutOfRangeRSSI;
    /**
     * Set whenever a scan request is rejected by a permission or module check; the next accepted
     * start clears it and reports attributes once with `LIMITATION_CHANGED`.
     */
    private boolean isGetRejectScanAndNeedReportAttributeAgain = false;

    public WIOSmartDevice() {
        this.mIsScanningAllowed = false;
        this.mMapListenerCapCallback = new HashMap<>();
        this.mLogsSDKRepository = new SDKLogsRepository();
        this.mDirectCommandHandler = new DirectCommandHandler();
        this.mLogicDeathBluetoothAdapter = new DeltaEvents(120 * 1000);
        // All LiveData objects exist from construction on, so the getters never return null even
        // before any event arrives.
        initLiveData();
    }

    private void initLiveData() {
        mLiveDataOnScanFail = new MutableLiveData<>();
        mutableOutOfRangeRSSI = new MutableLiveData<>();
        mLiveDataStatusDeviceUI = new MutableLiveData<>();
        mLiveDataLogsUI = new MutableLiveData<>();
        mLiveDataIsConnectUI = new MutableLiveData<>();
        mLiveDataCommandResponseUI = new MutableLiveData<>();
        mLiveDataOnDeviceInBootloader = new MutableLiveData<>();
        mMutableLiveDataBatteryPercent = new MutableLiveData<>();
    }

    public LiveData<Map.Entry<String, Integer>> getLiveDataOutOfRangeRSSI() {
        return mutableOutOfRangeRSSI;
    }

    /**
     * OTA
     */
    public void startProcessOTA(
            boolean mIsFromBootloader,
            Activity mActivityContext,
            boolean isReinstallSameVersionForTest,
            ICallbackOTA callbackOta
    ) {
        // Any OTA already running is stopped and dropped first, so at most one handler is held in
        // `mBaseHandlerOTAImpl`.
        stopProcessOTA();
        mBaseHandlerOTAImpl = ImplOtaFactory.getBaseHandlerOTA(
                mIsFromBootloader,
                mActivityContext,
                isReinstallSameVersionForTest,
                this,
                callbackOta,
                new CypressOTA() {
                    // Forwards the firmware path to the BLE service; if no service has been set
                    // yet, the request is silently ignored.
                    @Override
                    public void startFOTAWithCustomFirstConfig(String pathFileNewVersion, CallbackUpgradeDevice listenerFOTA) {
                        if (mBaseServiceBle != null) {
                            mBaseServiceBle.startFOTA(pathFileNewVersion, listenerFOTA);
                        }
                    }

                    @Override
                    public void stopCypressOTA() {
                        if (mBaseServiceBle != null) {
                            // Records the device version, boot version and hardware version from
                            // shared prefs at the moment the OTA is stopped, then stops FOTA on
                            // the service.
                            SDKLog sdkLog = new SDKLog(
                                    LogsType.SDK_FLOW,
                                    "Stop OTA",
                                    getMacAddress(),
                                    "Current version: " + SharedPrefsModuleHelper.getInstance().getVersionDevice(),
                                    SharedPrefsModuleHelper.getInstance().getBootVersionDevice(),
                                    SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice()
                            );
                            insertDBLogSDK(sdkLog);
                            mBaseServiceBle.stopFOTA();
                        }
                    }
                });
        // The handler is created and started in one step; callers learn progress only through
        // `callbackOta`.
        mBaseHandlerOTAImpl.start();
    }

    /**
     * Safe to call repeatedly; the handler reference is cleared so a second call does nothing.
     */
    public void stopProcessOTA() {
        if (mBaseHandlerOTAImpl != null) {
            mBaseHandlerOTAImpl.stopOTA();
            mBaseHandlerOTAImpl = null;
        }
    }

    @Override
    public void onScanFail(int errorCode) {
        // Dashboard reporting is de-duplicated by code. For example, the sequence 2, 2, 5 sends
        // two requests (for 2 and for 5), while the local steps below still run on every call.
        if (lastErrorCode != errorCode) {
            lastErrorCode = errorCode;
            SDKLog sdkLog = new SDKLog(
                    LogsType.app_connectivity,
                    errorCode + "",
                    errorCode + "",
                    "On scan failed",
                    "");
            new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.app_connectivity.name().toLowerCase()).sendRequest();
        }
        // The UI side runs on the main looper; `postValue` then sets the LiveData, and the
        // `IOnScanFail` listener, if one is registered, gets the raw code.
        new Handler(Looper.getMainLooper()).post(() -> {
            mLiveDataOnScanFail.postValue(errorCode);
            IOnScanFail iScanningCapError = (IOnScanFail) mMapListenerCapCallback
                    .get(ListenerKeys.IOnScanFail.name());
            if (iScanningCapError != null) {
                iScanningCapError.onScanFail(errorCode);
            }
        });
        // First branch: records the error time, stops scanning, and asks
        // `FixDeathBluetoothAdapter` to init the adapter. Scanning is restarted in its callback
        // only if it was wanted before.
        if (mLogicDeathBluetoothAdapter.isReasonableProfits()) {
            mLogicDeathBluetoothAdapter.setLastTimestampHasError(System.currentTimeMillis());
            SDKLog sdkLog = new SDKLog(
                    LogsType.app_connectivity,
                    "",
                    "",
                    "Start bluetooth adapter trying init",
                    "");
            new SDKLogsRepository().insert(sdkLog);
            // Captured before `stopScan` clears `mIsScanningAllowed`; otherwise the callback would
            // always see false and never restart scanning.
            boolean isAlreadyScanning = mIsScanningAllowed;
            stopScan();
            FixDeathBluetoothAdapter fixDeathBluetoothAdapter = new FixDeathBluetoothAdapter();
            fixDeathBluetoothAdapter.initBluetoothAdapter(() -> {
                if (isAlreadyScanning) {
                    startScan();
                    SDKLog sdkLog4 = new SDKLog(
                            LogsType.app_connectivity,
                            "",
                            "",
                            "Finish bluetooth adapter init",
                            "");
                    new SDKLogsRepository().insert(sdkLog4);
                }
            });
        } else if (mLogicDeathBluetoothAdapter.isReasonableProfitsHalfTime()
                && !mLogicDeathBluetoothAdapter.isAlreadyReported()) {
            mLogicDeathBluetoothAdapter.setAlreadyReported(true);
            SDKLog sdkLog = new SDKLog(
                    LogsType.app_connectivity,
                    errorCode + "",
                    errorCode + "",
                    "Bluetooth adapter maybe death",
                    "");
            new SDKLogsRepository().insert(sdkLog);
            new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.app_connectivity.name().toLowerCase()).sendRequest();
        }
    }

    public MutableLiveData<Integer> getLiveDataOnScanFail() {
        return mLiveDataOnScanFail;
    }

    /**
     * Reports the caller's intent flag, not whether the radio is actually scanning.
     */
    public boolean isIsScanningAllow() {
        return mIsScanningAllowed;
    }

    @Override
    public void forgetDevice() {
        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Forget device", getMacAddress(), "", ""));
        stopProcessOTA();
        // Without a service only the saved MAC addresses are cleared; with one, the service's own
        // `forgetDevice` handles the forgetting.
        if (mBaseServiceBle == null) {
            //CASE: forget device without connect to device
            SharedPrefsModuleHelper.getInstance().forgetMacAddress();
        } else {
            mBaseServiceBle.forgetDevice();
        }
    }

    private void insertDBLogSDK(SDKLog sdkLog) {
        mLogsSDKRepository.insert(sdkLog);
    }

    /**
     * Returns false and logs nothing when no service is set; callers like `stopScan` have already
     * changed `mIsScanningAllowed` by then, so the flag and the service can differ.
     */
    protected boolean setIsScanningAllow(boolean isScanningAllow) {
        if (mBaseServiceBle == null) {
            return false;
        }
        this.mBaseServiceBle.setIsScanningAllow(isScanningAllow);
        reportScanStatus(isScanningAllow);
        return true;
    }

    /**
     * Passes true for `stopScanItSelf`, so the `ALREADY_SCANNING` short cut is skipped and all
     * permission and module checks run even while scanning.
     */
    public boolean startCustomScanningWizardMode(
            CallbackScanRequest listenerScanRequest,
            ProcedureAbstractFirstConnection procedureFirstConnection,
            CallbackScanningWizardMode listener) {
        if (!checkAbleScanning(listenerScanRequest, true)) {
            isGetRejectScanAndNeedReportAttributeAgain = true;
            return false;
        }
        // An earlier rejection is reported as a limitation change once a scan finally gets
        // through.
        handleReportAttributeAgain();
        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Start scanning", "Start custom scanning wizard mode", "", ""));
        mIsScanningAllowed = true;
        // The service must be set here; `checkAbleScanning` returns early with
        // `WAITING_INITIALIZATION_SDK` when it is null, but only if a listener was given.
        return mBaseServiceBle.startCustomScanningWizardMode(procedureFirstConnection, listener);
    }

    @Override
    public boolean startScan() {
        // Uses a listener that ignores results, so the permission and module checks still run.
        return startScan(request -> {
            // DO NOTHING
        });
    }

    /**
     * Turns scanning on for a saved device without running any permission or module check; returns
     * false when no MAC is saved or no service is set.
     */
    public boolean registerStartScanWhenEnable() {
        if (SharedPrefsModuleHelper.getInstance().getMacAddress().size() == 0) {
            return false;
        }
        mIsScanningAllowed = true;
        return setIsScanningAllow(true);
    }

    /**
     * Runs the same checks as `startScan` without starting anything, but a rejection still arms
     * the attribute re-report flag.
     */
    public boolean checkManuallyBeforeScan(CallbackScanRequest listener) {
        boolean isAbleScanning = checkAbleScanning(listener, false);
        if (!isAbleScanning) {
            isGetRejectScanAndNeedReportAttributeAgain = true;
        }
        return isAbleScanning;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is sent to the listener as
     * a `ScanRequest` and logged. A null listener skips every check and returns true.
     * `stopScanItSelf` false with `mIsScanningAllowed` true gives `ALREADY_SCANNING`.
     */
    private boolean checkAbleScanning(@Nullable CallbackScanRequest listener, boolean stopScanItSelf) {
        if (listener != null) {
            if (mBaseServiceBle == null) {
                listener.onResult(ScanRequest.WAITING_INITIALIZATION_SDK);
                insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "WAITING_INITIALIZATION_SDK", "", ""));
                return false;
            } else if (stopScanItSelf || !mIsScanningAllowed) {
                if (!Utils.isBleExist(ModuleApp.getContext())) {
                    listener.onResult(ScanRequest.BLE_NOT_SUPPORTED);
                    insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "BLE_NOT_SUPPORTED", "", ""));
                    return false;
                } else if (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND) {
                    if (isLocationPermissionDenied()) {
                        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "DENIED_LOCATION_PERMISSION", "", ""));
                        listener.onResult(ScanRequest.DENIED_LOCATION_PERMISSION);
                        return false;
                    } else if (isBackgroundLocationPermissionDenied()) {
                        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "DENIED_BACKGROUND_LOCATION_PERMISSION", "", ""));
                        listener.onResult(ScanRequest.DENIED_BACKGROUND_LOCATION_PERMISSION);
                        return false;
                    } else if (requestLocationPermission()) {
                        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MISSING_LOCATION_PERMISSION", "", ""));
                        listener.onResult(ScanRequest.MISSING_LOCATION_PERMISSION);
                        return false;
                    } else if (requestBackgroundLocationPermission()) {
                        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MISSING_BACKGROUND_LOCATION_PERMISSION", "",""));
                        listener.onResult(ScanRequest.MISSING_BACKGROUND_LOCATION_PERMISSION);
                        return false;
                    }
                } else if (SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND) {
                    // SDK 31 (Android 12) and above check the `BLUETOOTH_SCAN` and
                    // `BLUETOOTH_CONNECT` permissions before location; older versions check
                    // location only.
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (isBLEPermissionDeniedOnAndroid12()) {
                            insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "DENIED_BLUETOOTH_SCAN_OR_CONNECT_PERMISSION", "", ""));
                            listener.onResult(ScanRequest.DENIED_BLUETOOTH_SCAN_AND_CONNECT_PERMISSION);
                            return false;
                        } else if (requestBluetoothPermissionAndroid12()) {
                            insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MISSING_BLUETOOTH_SCAN_OR_CONNECT_PERMISSION", "", ""));
                            listener.onResult(ScanRequest.MISSING_BLUETOOTH_SCAN_AND_CONNECT_PERMISSION);
                            return false;
                        } else if (isLocationPermissionDenied()) {
                            insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "DENIED_LOCATION_PERMISSION", "", ""));
                            listener.onResult(ScanRequest.DENIED_LOCATION_PERMISSION);
                            return false;
                        } else if (requestLocationPermission()) {
                            insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MISSING_LOCATION_PERMISSION", "", ""));
                            listener.onResult(ScanRequest.MISSING_LOCATION_PERMISSION);
                            return false;
                        }
                    } else {
                        if (isLocationPermissionDenied()) {
                            insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "DENIED_LOCATION_PERMISSION", "", ""));
                            listener.onResult(ScanRequest.DENIED_LOCATION_PERMISSION);
                            return false;
                        } else if (requestLocationPermission()) {
                            insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MISSING_LOCATION_PERMISSION", "", ""));
                            listener.onResult(ScanRequest.MISSING_LOCATION_PERMISSION);
                            return false;
                        }
                    }
                }
                // Bluetooth being off and, from SDK 27 on, location services being off both map to
                // `MODULE_OFF`; the log detail tells the two cases apart.
                if (!Utils.isBluetoothEnable(ModuleApp.getContext())) {
                    listener.onResult(ScanRequest.MODULE_OFF);
                    insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MODULE_OFF", "Bluetooth is turned off", SharedPrefsModuleHelper.getInstance().getVersionDevice()));
                    return false;
                }
                if (android.os.Build.VERSION.SDK_INT >= 27) {
                    if (!GpsUtils.isLocationEnabled(ModuleApp.getContext())) {
                        insertDBLogSDK(new SDKLog(LogsType.SDK_FLOW, "Callback from scan", "MODULE_OFF", "GPS adapter off", SharedPrefsModuleHelper.getInstance().getVersionDevice()));
                        listener.onResult(ScanRequest.MODULE_OFF);
                        return false;
                    }
                }
            } else {
                listener.onResult(ScanRequest.ALREADY_SCANNING);
                return false;
            }
        }
        // Reached only when all checks pass or no listener was given; `SUCCESS` is delivered
        // before the caller changes any scan state.
        if (listener != null) {
            listener.onResult(ScanRequest.SUCCESS);
        }
        return true;
    }

    /**
     * True only when neither `BLUETOOTH_SCAN` nor `BLUETOOTH_CONNECT` is granted; one granted
     * permission is enough to return false.
     */
    private boolean requestBluetoothPermissionAndroid12() {
        return (ContextCompat.checkSelfPermission(ModuleApp.getContext(), android.Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ModuleApp.getContext(), android.Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when either Bluetooth permission reports `PERMISSION_DENIED`.
     */
    private boolean isBLEPermissionDeniedOnAndroid12() {
        return (ContextCompat.checkSelfPermission(ModuleApp.getContext(), android.Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(ModuleApp.getContext(), android.Manifest.permission.BLUETOOTH_CONNECT)
                        == PackageManager.PERMISSION_DENIED);
    }

    @Override
    public boolean startScan(CallbackScanRequest listener) {
        // With no saved MAC address it returns false at once, and the listener gets no result at
        // all.
        if (!hasCapConnected()) {
            return false;
        }
        // On acceptance, the flag is set before `setIsScanningAllow`, so the flag stays true even
        // if that call returns false for lack of a service.
        if (checkAbleScanning(listener, false)) {
            mIsScanningAllowed = true;
            handleReportAttributeAgain();
            return setIsScanningAllow(true);
        }
        isGetRejectScanAndNeedReportAttributeAgain = true;
        return false;
    }

    private void handleReportAttributeAgain() {
        if (isGetRejectScanAndNeedReportAttributeAgain) {
            isGetRejectScanAndNeedReportAttributeAgain = false;
            new WIONetwork.Settings().reportAttributes(TriggerReport.LIMITATION_CHANGED);
        }
    }

    /**
     * A device counts as known whenever shared prefs hold at least one MAC address; a live
     * connection is not required.
     */
    private boolean hasCapConnected() {
        return SharedPrefsModuleHelper.getInstance().getMacAddress().size() > 0;
    }

    private void reportScanStatus(boolean isScan) {
        insertDBLogSDK(
                isScan ?
                        new SDKLog(LogsType.SDK_FLOW, "Start scanning", getMacAddress(), "", "")
                        : new SDKLog(LogsType.SDK_FLOW, "Stop scanning", getMacAddress(), "", "")
        );
    }

    /**
     * True if either the fine or coarse location permission reports `PERMISSION_DENIED`.
     */
    private boolean isLocationPermissionDenied() {
        return ContextCompat.checkSelfPermission(ModuleApp.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(ModuleApp.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Below Android Q (API 29) there is no separate background permission, so this is always false
     * there.
     */
    private boolean isBackgroundLocationPermissionDenied() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(
                        ModuleApp.getContext(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * True on Q and later when background location is not granted.
     */
    private boolean requestBackgroundLocationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(
                        ModuleApp.getContext(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when neither fine nor coarse location is granted.
     */
    private boolean requestLocationPermission() {
        return ContextCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean stopScan() {
        // The intent flag is cleared even when no service is set and the method returns false.
        mIsScanningAllowed = false;
        return setIsScanningAllow(false);
    }

    /**
     * Must be called with a non-null service: it registers this object as the battery callback and
     * passes the same service to the direct command handler.
     */
    public void setServiceRef(BaseServiceBle baseServiceBle) {
        mBaseServiceBle = baseServiceBle;
        mBaseServiceBle.getBatteryLiveData(this);
        mDirectCommandHandler.setServiceBleRef(mBaseServiceBle);
    }

    public LiveData<DeviceLog> getStatusDeviceLiveData() {
        return mLiveDataStatusDeviceUI;
    }

    /**
     * Dereferences `mBaseServiceBle` directly, so `setServiceRef` must have been called first.
     */
    public LiveData<Integer> getAmountOfParallelConnections() {
        return mBaseServiceBle.getAmountOfParallelConnections();
    }

    public LiveData<Map.Entry<String, Boolean>> getConnectionDeviceLiveData() {
        return mLiveDataIsConnectUI;
    }

    public LiveData<CommandResponse> getCommandResponseLiveData() {
        return mLiveDataCommandResponseUI;
    }

    public LiveData<String> getBootloaderLiveData() {
        return mLiveDataOnDeviceInBootloader;
    }

    public LiveData<Map.Entry<String, ArrayList<DeviceLog>>> getLogsDeviceLiveData() {
        return mLiveDataLogsUI;
    }

    @Override
    public void onDisconnect(@NonNull String macAddress) {
        postChangeConnection(macAddress, false);
    }

    /**
     * Builds one entry from MAC to connected flag and sends the same object to both the LiveData
     * and the `ICapConnection` listener.
     */
    private void postChangeConnection(String macAddress, boolean isConnect) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map.Entry<String, Boolean> stringBooleanEntry = new AbstractMap.SimpleEntry<>(macAddress, isConnect);
            mLiveDataIsConnectUI.postValue(stringBooleanEntry);
            ICapConnection capDeviceUI = (ICapConnection) mMapListenerCapCallback
                    .get(ListenerKeys.ICapConnection.name());
            if (capDeviceUI != null) {
                capDeviceUI.isCapConnect(stringBooleanEntry);
            }
        });
    }

    /**
     * A listener implementing several callback interfaces is filed only under the first key that
     * matches in `getInterfaceKey`.
     */
    public void registerListenerCapCallbacks(@NonNull IBaseCallbackCap listenerCapCallback) {
        String name = getInterfaceKey(listenerCapCallback);
        mMapListenerCapCallback.put(name, listenerCapCallback);
    }

    public void removeListenerCapCallbacks(@NonNull IBaseCallbackCap listenerCapCallback) {
        String name = getInterfaceKey(listenerCapCallback);
        // The two-argument `remove` drops the entry only if it still maps to this same instance,
        // so removing an old listener leaves a newer one registered.
        mMapListenerCapCallback.remove(name, listenerCapCallback);
    }

    @NonNull
    private String getInterfaceKey(@NonNull IBaseCallbackCap listenerCapCallback) {
        if (listenerCapCallback instanceof ICapBatteryPercent) {
            return ListenerKeys.ICapBatteryPercent.name();

        } else if (listenerCapCallback instanceof ICapBootLoader) {
            return ListenerKeys.ICapBootLoader.name();

        } else if (listenerCapCallback instanceof ICapCommandsResponse) {
            return ListenerKeys.ICapCommandsResponse.name();

        } else if (listenerCapCallback instanceof ICapConnection) {
            return ListenerKeys.ICapConnection.name();

        } else if (listenerCapCallback instanceof ICapLogs) {
            return ListenerKeys.ICapLogs.name();

        } else if (listenerCapCallback instanceof ICapOutOfRange) {
            return ListenerKeys.ICapOutOfRange.name();

        } else if (listenerCapCallback instanceof ICapStatusCap) {
            return ListenerKeys.ICapStatusCap.name();

        } else if (listenerCapCallback instanceof IOnScanFail) {
            return ListenerKeys.IOnScanFail.name();
        }
        return "NONE";
    }

    @Override
    public void onConnect(@NonNull String macAddress) {
        postChangeConnection(macAddress, true);
    }

    @Override
    public void onReadLog(ArrayList<DeviceLog> logsDevice, @NonNull String macAddress) {
        // All work, including the database log, runs on the main looper; the list may be null and
        // is passed on unchanged.
        new Handler(Looper.getMainLooper()).post(() -> {
            insertDBLogSDK(new SDKLog(
                    LogsType.SDK_FLOW,
                    "WIOSmartDevice onReadLog method",
                    macAddress,
                    "Logs size: " + (logsDevice == null ? "NULL" : logsDevice.size()),"", getMoreInfoForDebug(logsDevice)));
            Map.Entry<String, ArrayList<DeviceLog>> data = new AbstractMap.SimpleEntry<>(macAddress, logsDevice);
            mLiveDataLogsUI.postValue(data);
            ICapLogs capDeviceUI = (ICapLogs) mMapListenerCapCallback.get(ListenerKeys.ICapLogs.name());
            if (capDeviceUI != null) {
                capDeviceUI.capLogsUI(data);
            }
        });
    }

    /**
     * Summarises a log batch for the SDK log. For example, three events yield the first and last
     * event's `toString`, while one event yields only "First event".
     */
    private String getMoreInfoForDebug(final ArrayList<DeviceLog> logsDevice) {
        if (logsDevice == null) {
            return "NULL";
        } else if (logsDevice.size() == 0) {
            return "SIZE = 0";
        } else if (logsDevice.size() == 1) {
            return "\nFirst event - " + logsDevice.get(0).toString();
        } else {
            String result = "\nFirst event - " + logsDevice.get(0).toString();
            return result + "\nLast event - " + logsDevice.get(logsDevice.size() - 1).toString();
        }
    }

    @Override
    public void onCommandResponse(
            String typeResponse,
            String data,
            String macAddress) {
        // The same `CommandResponse` instance goes to the LiveData and to the
        // `ICapCommandsResponse` listener.
        new Handler(Looper.getMainLooper()).post(() -> {
            CommandResponse commandResponse = new CommandResponse(macAddress, data, typeResponse);
            mLiveDataCommandResponseUI.postValue(commandResponse);

            ICapCommandsResponse iCallAddresCallbacks = (ICapCommandsResponse) mMapListenerCapCallback
                    .get(ListenerKeys.ICapCommandsResponse.name());
            if (iCallAddresCallbacks != null) {
                iCallAddresCallbacks.commandsResponse(commandResponse);
            }
        });
    }

    @Override
    public void onLastLog(DeviceLog deviceLog) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLiveDataStatusDeviceUI.postValue(deviceLog);
            ICapStatusCap iCapStatusCap = (ICapStatusCap) mMapListenerCapCallback
                    .get(ListenerKeys.ICapStatusCap.name());
            if (iCapStatusCap != null) {
                iCapStatusCap.statusCapUI(deviceLog);
            }
        });
    }

    @Override
    public void onDeviceInBootloader(@NonNull String macAddress, String advert) {
        // Two logs are built: `sdkLog` is stored locally, while `sdkLog2` adds the hardware
        // version and is sent to the dashboard on every call, with no de-duplication.
        SDKLog sdkLog = new SDKLog(LogsType.cap, "On device in bootloader", macAddress, advert, "");
        SDKLog sdkLog2 = new SDKLog(LogsType.cap, advert, "", "On device in bootloader", SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice(), macAddress);
        new ErrorSDK(sdkLog2.toDashboardJson(), System.currentTimeMillis(), LogsType.cap.name().toLowerCase()).sendRequest();
        insertDBLogSDK(sdkLog);
        // Only the MAC address reaches the UI; the advert text is kept in the logs.
        new Handler(Looper.getMainLooper()).post(() -> {
            mLiveDataOnDeviceInBootloader.postValue(macAddress);
            ICapBootLoader iCapBootLoader = (ICapBootLoader) mMapListenerCapCallback
                    .get(ListenerKeys.ICapBootLoader.name());
            if (iCapBootLoader != null) {
                iCapBootLoader.onDeviceInBootloader(macAddress);
            }
        });
    }

    /**
     * Persists the RSSI filter settings to shared prefs first, then asks the service, if set, to
     * reload them from there.
     */
    private void updateRssiConfig(boolean isRssiFilterOn, int maxRssi, int minRssi) {
        insertDBLogSDK(new SDKLog(
                LogsType.SDK_FLOW,
                "Update rssi config",
                "Is rssi filter on: " + isRssiFilterOn,
                "maxRssi: " + maxRssi + " , minRssi: " + minRssi,""));
        SharedPrefsModuleHelper.getInstance().setRssiConfig(isRssiFilterOn, maxRssi, minRssi);
        if (mBaseServiceBle != null) {
            mBaseServiceBle.updateRssiConfig();
        }
    }

    /**
     * Command direct
     */

    public void setDirectCommands(final ArrayList<SingleCommand> directCommands,
                                  CallbackDirectCommand callbackDirectCommand) {
        // Commands are stored in `DirectCommandHandler`, which uses the service reference given in
        // `setServiceRef`.
        mDirectCommandHandler.setDirectCommands(directCommands, callbackDirectCommand);
    }

    public String getMacAddress() {
        // Returns the first saved MAC, or an empty string when none is saved; further saved
        // addresses are ignored.
        List<String> macsFormSharPref = SharedPrefsModuleHelper.getInstance().getMacAddress();
        return macsFormSharPref.size() > 0 ? macsFormSharPref.get(0) : "";
    }

    public CapInfo getCapDetails() {
        // Returns a fresh `CapInfo` on every call.
        return new CapInfo();
    }

    public String getDeviceVersion() {
        // For multi-connection devices this logs an error and throws `IllegalStateException`
        // instead of returning a version.
        if (SharedPrefsModuleHelper.getInstance().isSupportMultiConnectionDevice()) {
            insertDBLogSDK(new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception",getMacAddress(), "function name 'getDeviceVersion'", "The function not support on 'isSupportMultiConnectionDevice'"));
            throw new IllegalStateException("The function not support on 'isSupportMultiConnectionDevice'");
        }
        return SharedPrefsModuleHelper.getInstance().getVersionDevice();
    }

    /**
     * Only sets a flag in the shared config for the given command id; whatever acts on that flag
     * reads it from there.
     */
    public void stopHoldOnMode(String idCommand) {
        ConfigurationApp.getInstance().getConfig().setIsStopHoldOnMode(true, idCommand);
    }

    public void clearCacheProcedure() {
        if (mBaseServiceBle != null) {
            mBaseServiceBle.clearCacheProcedure();
        }
    }

    /**
     * Same as the overload above, using `HoldOnCommand.DEFAULT_ID_COMMAND_KEY` as the id.
     */
    public void stopHoldOnMode() {
        ConfigurationApp
                .getInstance()
                .getConfig()
                .setIsStopHoldOnMode(true, HoldOnCommand.DEFAULT_ID_COMMAND_KEY);
    }

    public LiveData<Map.Entry<String, Integer>> getLiveDataBatteryPercent() {
        return mMutableLiveDataBatteryPercent;
    }

    @Override
    public void onBatteryChange(@NonNull String macAddress, int onBatteryChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The entry maps MAC to the battery value as received, with no range check here.
            Map.Entry<String, Integer> data = new AbstractMap.SimpleEntry<>(macAddress, onBatteryChange);
            mMutableLiveDataBatteryPercent.postValue(data);
            ICapBatteryPercent iCapBatteryPercent = (ICapBatteryPercent) mMapListenerCapCallback
                    .get(ListenerKeys.ICapBatteryPercent.name());
            if (iCapBatteryPercent != null) {
                iCapBatteryPercent.capBatteryPercent(data);
            }
        });
    }

    @Override
    public void onOutOfRange(final int rssi, final String macAddress) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The entry maps MAC to the RSSI that triggered the out-of-range event, for both the
            // LiveData and the `ICapOutOfRange` listener.
            Map.Entry<String, Integer> data = new AbstractMap.SimpleEntry<>(macAddress, rssi);
            mutableOutOfRangeRSSI.postValue(data);
            ICapOutOfRange capOutOfRange = (ICapOutOfRange) mMapListenerCapCallback
                    .get(ListenerKeys.ICapOutOfRange.name());
            if (capOutOfRange != null) {
                capOutOfRange.onOutOfRangeRSSI(data);
            }
        });
    }
}
