/*
 * Runs a firmware-over-the-air upgrade driven by BLE scan results. start() opens a scanner, and
 * each advertisement is routed by the shared mIsInProcess and mIsFinishFOTA flags. A device is
 * first connected with ProcedureReadyFOTA until an ENTER_BOOTLOADER_COMMAND response (or a boot
 * byte of 0) marks it ready. The next scan result then starts UpgradeDeviceCypress. Once the
 * upgrade reports COMPLETED_SUCCESSFULLY, a later scan result reconnects with the first-connection
 * procedure, and the connect callback finishes the flow. stop() tears down the scanner, any
 * pending retry and the upgrade.
 */
package com.velmerex.water_io_sdk.ble.entities;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractCustomConfig;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureAfterOTA;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureReadyFOTA;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackUpgradeDeviceService;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;
import com.velmerex.water_io_sdk.ble.scanning.ScanBle;
import com.velmerex.water_io_sdk.ble.scanning.ScannerBleFactory;
import com.velmerex.water_io_sdk.ble.utilities.BootValidator;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.wio_fota.CallbackUpgradeDevice;
import com.velmerex.wio_fota.cypress.StatusFOTA;
import com.velmerex.wio_fota.cypress.StatusOTAStart;
import com.velmerex.wio_fota.cypress.firmwareOTAUpdate.UpgradeDeviceCypress;
import com.velmerex.wio_fota.cypress.utilities.SharedPrefsOTAHelper;

import java.util.ArrayList;
import java.util.List;

public class FOTAModel {

    private static final String TAG = FOTAModel.class.getSimpleName();
    private final Context mContext;
    private ProcedureAbstractCustomConfig mCustomConfig = null;
    private final String mPathFileNewVersion;
    private IServiceBaseEvent mListenerResult;
    private final List<String> mFilterDevices;
    private UpgradeDeviceCypress mUpgradeDevice;
    private final CallbackUpgradeDeviceService mListenerFOTA;
    private ScanBle mScanBle;
    private String mStatus;
    /**
     * Single-element arrays act as mutable flags that the anonymous callbacks and lambdas can
     * write; mIsInProcess blocks overlapping handling of scan results.
     */
    private final boolean[] mIsFinishFOTA = {false};
    private final boolean[] mIsInProcess = {false};
    /**
     * Runs the delayed upgrade retry on the main thread; stop() clears it.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    protected ErrorScan mErrorScanListener;

    public FOTAModel(String pathFileNewVersion, List<String> filterDevices, Context context,
                     ErrorScan scanErrorListener,
                     ProcedureAbstractCustomConfig customProcedureAbstractFirstConnection,
                     CallbackUpgradeDeviceService listenerFOTA) {
        this.mCustomConfig = customProcedureAbstractFirstConnection;
        this.mListenerFOTA = listenerFOTA;
        this.mPathFileNewVersion = pathFileNewVersion;
        this.mErrorScanListener = scanErrorListener;
        this.mFilterDevices = filterDevices;
        this.mContext = context;
        this.mStatus = "";
        // Builds mUpgradeDevice here so that start() and stop() can use it without a null check.
        init();
    }

    /**
     * Static, so the notification title can be stored in the OTA preferences before any model
     * exists.
     */
    public static void setTitleNotificationOTA(String titleNotification) {
        SharedPrefsOTAHelper.getInstance(ModuleApp.getContext()).setNotificationTitle(titleNotification);
    }

    public static String getVersionNameFromFile(String pathHexFile) {
        String versionName;
        try {
            // Takes the text after the last '/' and drops the final six characters, so
            // "/data/fw/v2.4.1.cyacd" gives "v2.4.1". If the indices are invalid or the path is
            // null, the exception's message is returned instead of a version.
            String subPathFile = pathHexFile.substring(pathHexFile.lastIndexOf("/") + 1, pathHexFile.length() - 6);
            versionName = subPathFile;
        } catch (Exception e) {
            versionName = e.getMessage();
        }

        return versionName;
    }

    private void init() {
        mUpgradeDevice = new UpgradeDeviceCypress(mContext, mPathFileNewVersion, new CallbackUpgradeDevice() {
            @Override
            public void onProgressUpdate(String msgToDisplay, int progress) {
                if (mListenerFOTA != null) {
                    mListenerFOTA.onProgressUpdate(msgToDisplay, progress);
                }
            }

            @Override
            public void onStatusChange(String currentStatus) {
                // Records the latest status; the five-second retry in start() only fires while
                // this is still empty.
                mStatus = currentStatus;
                if (mListenerFOTA != null) {
                    mListenerFOTA.onStatusChange(currentStatus);
                    // Success alone flips the flags that send the next scan result into the
                    // post-upgrade reconnection branch, and only when a listener is set.
                    if (currentStatus.equals(StatusFOTA.COMPLETED_SUCCESSFULLY.name())) {
                        mIsFinishFOTA[0] = true;
                        mIsInProcess[0] = false;
                    }
                }
            }
        });
    }

    public void start() {

        // Local to this start() call, so each scan session re-reads logs or bootloader state from
        // scratch.
        final boolean[] isAlreadyReadLogs = {false};
        mScanBle = ScannerBleFactory.getScanBle(mContext, mFilterDevices, new IScannerClient() {
            @Override
            public void onScanningResult(BluetoothDevice device, byte[] scanData, int rssi) {
                // Claims the flag before doing any work; later results are ignored until a
                // callback clears it.
                if (mIsInProcess[0]) return;
                mIsInProcess[0] = true;
                // After a completed upgrade, reconnects only when the device reports it is not in
                // bootloader. Otherwise the flag is released so a later advertisement can try
                // again.
                if (mIsFinishFOTA[0]) {
                    BootValidator.BOOT_STATUS bootStatus;
                    bootStatus = isInBootloaderState(scanData[21], device.getAddress());
                    if (bootStatus == BootValidator.BOOT_STATUS.NO) {
                        connectDevice(device, getFirstConnection(), mIsInProcess, isAlreadyReadLogs, scanData[29]);
                    } else {
                        mIsInProcess[0] = false;
                    }
                    return;
                }

                // A boot byte of 0 counts as already being in bootloader, so the connection step
                // is skipped and the upgrade starts directly.
                handleNextCommand(scanData[21], isAlreadyReadLogs);
                if (!isAlreadyReadLogs[0]) {
                    BootValidator.BOOT_STATUS bootStatus;
                    bootStatus = isInBootloaderState(scanData[21], device.getAddress());
                    if (bootStatus == BootValidator.BOOT_STATUS.NO) {
                        connectDevice(device, new ProcedureReadyFOTA(), mIsInProcess, isAlreadyReadLogs, scanData[29]);
                    }
                } else {
                    // Three start strategies are tried in turn; the last one's outcome is not
                    // checked.
                    StatusOTAStart statusOTAStart = mUpgradeDevice.start(device);
                    if (statusOTAStart != StatusOTAStart.SUCCESS) {
                        statusOTAStart = mUpgradeDevice.startByDevice(device);
                        if (statusOTAStart != StatusOTAStart.SUCCESS) {
                            mUpgradeDevice.startByDevicePlusInit(device);
                            statusOTAStart = StatusOTAStart.SUCCESS;
                        }
                    }

                    // Retry the upgrade if no status was reported within 5 seconds
                    mRetryHandler.postDelayed(() -> {
                        if (mStatus.isEmpty()) {
                            mUpgradeDevice.start(device);
                        }
                    }, 5000);

                }

            }

            @Override
            public void onScanFailedReport(int error_code) {
                if (mErrorScanListener != null) {
                    mErrorScanListener.onScanFail(error_code);
                }
            }
        });
    }

    /**
     * Uses the caller's custom procedure when one was given, else ProcedureAfterOTA.
     */
    private Procedure getFirstConnection() {
        return mCustomConfig == null ? new ProcedureAfterOTA() : mCustomConfig;
    }

    private void connectDevice(BluetoothDevice device, Procedure procedure, boolean[] isInProcess,
                               final boolean[] isAlreadyReadLogs, int advertisingVer) {
        SingletonHandleConnection.getInstance().startConnectSpecificDevice(device, advertisingVer, procedure, new IServiceBaseEvent() {
            @Override
            public void onDisconnect(String deviceAddress) {
                if (mListenerResult != null) {
                    mListenerResult.onDisconnect(deviceAddress);
                }
            }

            @Override
            public void onConnect(String deviceAddress) {
                if (mListenerResult != null) {
                    mListenerResult.onConnect(deviceAddress);
                }

                // Only the reconnection after a finished upgrade ends the flow: it stops scanning,
                // marks the device valid, posts onFinish to the main thread and releases the
                // in-process flag.
                if (mIsFinishFOTA[0]) {
                    resetScan();
                    SharedPrefsModuleHelper.getInstance().setIsDeviceValid(true);
                    if (mListenerFOTA != null) {
                        new Handler(Looper.getMainLooper()).post(mListenerFOTA::onFinish);
                    }

                    isInProcess[0] = false;
                }
            }

            @Override
            public void onLastLog(DeviceLog lastLog) {
                if (mListenerResult != null) {
                    mListenerResult.onLastLog(lastLog);
                }
            }

            @Override
            public void onReadLog(ArrayList<DeviceLog> lastLogs, String macAddress) {
                if (mListenerResult != null) {
                    mListenerResult.onReadLog(lastLogs, macAddress);
                }
            }

            @Override
            public void onCommandResponse(String commandType, String data, String macDeviceAddress) {
                if (mListenerResult != null) {
                    mListenerResult.onCommandResponse(commandType, data, macDeviceAddress);
                }

                // This response moves the flow forward: the next scan result will start the
                // upgrade, and releasing isInProcess lets that result through.
                if (commandType.equals("ENTER_BOOTLOADER_COMMAND")) {
                    isAlreadyReadLogs[0] = true;
                    isInProcess[0] = false;
                    if (mListenerFOTA != null) {
                        mListenerFOTA.onStatusChange(StatusFOTA.ENTER_BOOTLOADER.name());
                    }
                } else if (procedure instanceof ProcedureAbstractFirstConnection) {
                    // A version reply is reported as a status, e.g. data "1.4" becomes
                    // "Version-1.4".
                    if (commandType.equals("GET_VERSION_DEVICE_COMMAND")) {
                        if (mListenerFOTA != null) {
                            mListenerFOTA.onStatusChange("Version-" + data);
                        }
                    }
                } else if (procedure instanceof ProcedureAbstractCustomConfig) {
                    if (commandType.equals("GET_VERSION_DEVICE_COMMAND")) {
                        if (mListenerFOTA != null) {
                            mListenerFOTA.onStatusChange("Version-" + data);
                        }
                    }
                }

            }
        });
    }

    private void handleNextCommand(byte modeBoot, boolean[] isAlreadyReadLog) {
        // Only the exact byte value 0 sets the flag; any other value leaves it unchanged.
        boolean isInBootLoaderStateByReading = modeBoot == 0;
        if (isInBootLoaderStateByReading) {
            isAlreadyReadLog[0] = true;
        }
    }

    private void resetScan() {
        // Setting the scanner to null lets a later start() create a new one.
        if (mScanBle != null) mScanBle.stopScanningForce();
        mScanBle = null;
    }

    /**
     * Scanning stops first so no new result can restart the upgrade, then pending retries are
     * dropped before the upgrade itself is stopped.
     */
    public void stop() {
        resetScan();
        mRetryHandler.removeCallbacksAndMessages(null);
        mUpgradeDevice.stop();
    }

    /**
     * The listener receives every connection event forwarded from connectDevice; events arriving
     * before this call are not forwarded.
     */
    public void initBle(IServiceBaseEvent listener) {
        mListenerResult = listener;
    }

    public static BootValidator.BOOT_STATUS isInBootloaderState(byte modeBoot, String address) {
        // Boot status is looked up per device address in the shared BootValidator, together with
        // the advertised boot byte.
        return BootValidator.getInstance().getStatus(address, modeBoot);
    }
}
