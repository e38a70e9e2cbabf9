/*
 * Drives one firmware update of a connected cap from start to finish, with subclasses supplying
 * the device commands at two points. start() reads the last chip type from shared preferences: for
 * SILAB it begins at once, otherwise it waits on the connection LiveData for a connected entry.
 * startProcess() runs the subclass onStartOTA step, checks the MAC and hardware version, and asks
 * NetworkAPIsOTA for a firmware file, whose result arrives in onNewestCapVersionResult. Once the
 * subclass onVersionDownloaded step succeeds, the file is written through the SILAB helper or
 * CypressOTA, with progress forwarded to the ICallbackOTA listener and events stored in the SDK
 * log repository. stopOTA() sets a flag that the asynchronous steps check before continuing.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.ota_handler;

import android.app.Activity;
import android.os.Handler;

import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.R;
import com.velmerex.water_io_sdk.ble.entities.CapInfo;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackUpgradeDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CypressOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.ICallbackOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.INetworkCallback;
import com.velmerex.water_io_sdk.ble.ota_impl.utilities.ReportFirebaseOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.utilities.RetrySentCommands;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.wio_fota.cypress.StatusFOTA;
import com.velmerex.wio_fota.silab.CapDetails;
import com.velmerex.wio_fota.silab.OtaHelperInterface;
import com.velmerex.wio_fota.silab.OtaHelperSilab;
import com.velmerex.wio_fota.silab.OtaState;

import java.io.File;
import java.util.Map;

public abstract class BaseHandlerOTA implements INetworkCallback {
    /**
     * BOOTLOADER_KEY serves as the from-version when updating out of bootloader or when no cap
     * version is known. OTA_STATUS_ERROR_KEY is searched for anywhere in a Cypress status message,
     * while OTA_STATUS_START_KEY must match the whole message.
     */
    private static final String BOOTLOADER_KEY = "Bootloader", OTA_STATUS_ERROR_KEY = "Error", OTA_STATUS_START_KEY = "CONNECTED";
    private final WIOSmartDevice mWioSmartDevice;
    private final SDKLogsRepository mLogsSDKRepository;
    protected final RetrySentCommands mRetrySentCommands;
    private final Observer<Map.Entry<String, Boolean>> mObserverConnection;
    /**
     * mIsFinishProcess stops the Cypress disconnect from being passed on after success, and
     * mIsAlreadyNotifyFinish lets the SILAB success branch run once. mIsStoppedProcess is set only
     * by stopOTA and never cleared, so startProcess does nothing afterwards.
     */
    private boolean mIsFinishProcess = false, mIsAlreadyNotifyFinish = false, mIsStoppedProcess;
    /**
     * Handler and Runnable that start a fresh device scan one second after a SILAB success or
     * error; the Handler is bound to the Looper of the constructing thread.
     */
    private final Handler mHandlerRescan = new Handler();
    private final Runnable mRunnableRescan = new Runnable() {
        @Override
        public void run() {
            if (mWioSmartDevice == null) return;
            // Each scan request is forwarded to the listener as non-success status text.
            mWioSmartDevice.startScan(scanRequest -> {
                if (mListener != null) {
                    mListener.onStatusUpdate(scanRequest.toString(), false);
                }
            });
        }
    };
    private final CypressOTA mCypressOTA;
    /**
     * Created only on the SILAB path, which is why stopOTA null-checks it.
     */
    private OtaHelperSilab mOtaHelperSilab;
    private final ICallbackOTA mListener;
    private final Activity mActivity;
    private boolean mIsReinstallSameVersionForTest = false;
    /**
     * Chip type read in start(); it decides both whether to wait for a connection and which writer
     * is used.
     */
    protected SingletonHandleConnection.BootStatus mBootStatus;
    /**
     * Holds the construction time in milliseconds, and getTotalDurationOTA measures from it.
     */
    private long mTotalDuration;
    /**
     * Set once the bootloader step succeeds and used by the end and failure reports.
     */
    protected String mToVersion = "", mFromVersion = "";
    /**
     * Snapshot of the cap details, taken inside the onStartOTA callback; the version and MAC feed
     * the network request and the reports.
     */
    private String mCurrentCapVersion, mCurrentMacAddress;
    protected String mCurrentHWVersion;

    public BaseHandlerOTA(WIOSmartDevice wioSmartDevice, Activity activity, ICallbackOTA listener, CypressOTA cypressOTA) {
        mIsStoppedProcess = false;
        mLogsSDKRepository = new SDKLogsRepository();
        mTotalDuration = 0;
        // The observer removes itself on the first connected entry, so startProcess runs once
        // rather than on every later change; disconnected entries are ignored.
        mObserverConnection = new Observer<Map.Entry<String, Boolean>>() {
            @Override
            public void onChanged(Map.Entry<String, Boolean> isConnect) {
                if (isConnect.getValue()) {
                    mWioSmartDevice.getConnectionDeviceLiveData().removeObserver(this);
                    startProcess();
                }
            }
        };
        mWioSmartDevice = wioSmartDevice;
        mListener = listener;
        mActivity = activity;
        mRetrySentCommands = new RetrySentCommands(wioSmartDevice);

        // Start point of the duration written to the End OTA log.
        mTotalDuration = System.currentTimeMillis();
        mCypressOTA = cypressOTA;

        // Runs before start(), when the MAC, version and hardware fields have not yet been filled.
        reportPrepareStartOTA();
    }

    /**
     * Same as the main constructor, but it also allows reinstalling the version already on the
     * device, which onNewestCapVersionResult otherwise rejects.
     */
    public BaseHandlerOTA(WIOSmartDevice wioSmartDevice, Activity activity, boolean isReinstallSameVersionForTest, ICallbackOTA listener, CypressOTA cypressOTA) {
        this(wioSmartDevice, activity, listener, cypressOTA);
        mIsReinstallSameVersionForTest = isReinstallSameVersionForTest;
    }

    /**
     * Compares a version string with the one the device currently reports; a null argument throws
     * NullPointerException.
     */
    private boolean isSameVersion(String newVersionCap) {
        return newVersionCap.equals(mWioSmartDevice.getCapDetails().getCapVersion());
    }

    /**
     * Entry point. For SILAB the process starts now; any other status registers
     * mObserverConnection with observeForever, which stays active until it removes itself or
     * stopOTA removes it.
     */
    public void start() {
        mBootStatus = SharedPrefsModuleHelper.getInstance().getLastChipCapConnected();
        mListener.onStatusUpdate("BootStatus " + mBootStatus.name(), false);

        if (mBootStatus == SingletonHandleConnection.BootStatus.SILAB) {
            startProcess();
        } else {
            mListener.onStatusUpdate("Waiting to connect", false);
            mWioSmartDevice.getConnectionDeviceLiveData().observeForever(mObserverConnection);
        }
    }

    /**
     * Reached from start(), from the connection observer, and from itself every 250 ms while the
     * hardware version stays empty.
     */
    private void startProcess() {
        if (mIsStoppedProcess) return;
        mListener.onStatusUpdate("Start process " + mBootStatus.name(), false);

        // The cached hardware version lets the subclass skip asking the device; the callback below
        // overwrites it from the cap details.
        mCurrentHWVersion = SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice();
        // The repeated mIsStoppedProcess checks let stopOTA cut the chain between each step of
        // this callback.
        onStartOTA(isSentCap -> {
            if (this.mIsStoppedProcess) return;
            mListener.onStatusUpdate("onStartOTA isSentCap = " + isSentCap, false);

            CapInfo capInfo = mWioSmartDevice.getCapDetails();
            mCurrentCapVersion = capInfo.getCapVersion();
            mCurrentMacAddress = capInfo.getMacAddress();
            // The value from the cap details replaces the cached one, so it is empty here if the
            // device has not answered yet.
            mCurrentHWVersion = capInfo.getHardwareVersion();

            if (this.mIsStoppedProcess) return;
            if (mCurrentMacAddress.isEmpty()) {
                reportOnError(mActivity.getString(R.string.there_is_no_cap_connected));
                return;
            }

            if (this.mIsStoppedProcess) return;
            // An empty hardware version polls again after 250 ms, which re-runs onStartOTA; AppOTA
            // then sends the request again if the preference is also empty.
            if (mCurrentHWVersion.isEmpty()) {
                mListener.onStatusUpdate(mActivity.getString(R.string.reading_hardware_version), false);
                new Handler().postDelayed(this::startProcess, 250);
                return;
            }

            if (mIsStoppedProcess) return;
            // This is checked only after the MAC and hardware checks, so a failed send with the
            // hardware version still empty keeps polling instead of reporting an error.
            if (!isSentCap) {
                reportOnError(mActivity.getString(R.string.fail_sent_command_to_get_hardware_version));
                return;
            }

            if (mIsStoppedProcess) return;
            mListener.onStatusUpdate(mActivity.getString(R.string.sent_api_request_get_cap_version), false);
            // With no current cap version the overload without it is used; either way the result
            // comes back to onNewestCapVersionResult on this object.
            if (mCurrentCapVersion.isEmpty()) {
                new NetworkAPIsOTA().getCapVersionsSupported(mCurrentHWVersion, mCurrentMacAddress, this);
            } else {
                new NetworkAPIsOTA().getCapVersionsSupported(mCurrentCapVersion, mCurrentHWVersion, mCurrentMacAddress, this);
            }
        });
    }

    /**
     * Stops everything before telling the listener, so later callbacks from this handler fail
     * their stop checks.
     */
    private void reportOnError(String message) {
        stopOTA();
        mListener.onError(message);
    }

    /**
     * Sets the stop flag first so pending callbacks bail out. It then detaches the connection
     * observer and halts the retry helper, the Cypress writer and, if one was created, the SILAB
     * uploader.
     */
    public void stopOTA() {
        mIsStoppedProcess = true;
        mWioSmartDevice.getConnectionDeviceLiveData().removeObserver(mObserverConnection);

        mRetrySentCommands.stopRetry();
        mCypressOTA.stopCypressOTA();

        if (mOtaHelperSilab != null) {
            mOtaHelperSilab.stopUpload();
        }
    }

    @Override
    public void onNewestCapVersionResult(boolean isSuccess, String desc, File fileDownload) {
        if (mIsStoppedProcess) return;
        if (!isSuccess) {
            reportOTANetworkFail(desc);
            reportOnError(desc);
            return;
        }

        // For a BootOTA instance the same-version check is skipped and the from-version is always
        // BOOTLOADER_KEY.
        boolean isBootOTA = this instanceof BootOTA;

        // Example: if the device reports 1.2.0 and desc is 1.2.0, the update is rejected unless
        // the test flag was passed.
        if (!mIsReinstallSameVersionForTest) {
            if (!isBootOTA && isSameVersion(desc)) {
                reportOnError(mActivity.getString(R.string.version_already_exist));
                return;
            }
        }

        mListener.onStatusUpdate(mActivity.getText(R.string.version_downloaded_successfully) + " - (" + desc + ")", false);

        if (mIsStoppedProcess) return;
        // The subclass sends its bootloader commands, and a false result counts as failure.
        onVersionDownloaded(isBootloaderEntered -> {
            if (mIsStoppedProcess) return;
            if (!isBootloaderEntered) {
                reportOnError(mActivity.getString(R.string.fail_sent_bootloader_command));
                return;
            }

            if (!isBootOTA)
                mListener.onStatusUpdate(mActivity.getString(R.string.enter_bootloader_successfully), false);

            mToVersion = desc;
            if (isBootOTA) {
                mFromVersion = BOOTLOADER_KEY;
                mListener.versionsInfo(BOOTLOADER_KEY, desc);
            } else {
                // Example: a cap reporting an empty version is logged as updating from Bootloader.
                mFromVersion = mCurrentCapVersion.isEmpty() ? BOOTLOADER_KEY : mCurrentCapVersion;
                mListener.versionsInfo(mFromVersion, mToVersion);
            }

            if (mIsStoppedProcess) return;
            reportStartOTA();

            // The writer is chosen from the chip type read in start().
            if (mBootStatus == SingletonHandleConnection.BootStatus.SILAB) {
                silabOTA(fileDownload);
            } else {
                cypressOTA(fileDownload);
            }
        });
    }

    /**
     * Writes the file through CypressOTA, posting each callback to the activity's UI thread before
     * touching the listener.
     */
    private void cypressOTA(File fileDownload) {
        if (fileDownload == null) {
            reportOnError("fileVersion = null");
            return;
        }
        // Reset here so the DISCONNECTED branch below keeps notifying the device until success has
        // been seen.
        mIsFinishProcess = false;
        mCypressOTA.startFOTAWithCustomFirstConfig(fileDownload.getAbsolutePath(), new CallbackUpgradeDevice() {
            @Override
            public void onProgressUpdate(String statusFW, final int percent) {
                mActivity.runOnUiThread(() -> {
                    if (mListener != null) {
                        mListener.onProgressUpdate(percent);
                    }
                });
            }

            @Override
            public void onStatusChange(final String message) {
                mActivity.runOnUiThread(() -> {
                    if (mListener != null) {
                        if (message.equals(StatusFOTA.COMPLETED_SUCCESSFULLY.name())) {
                            mIsFinishProcess = true;
                            mListener.onStatusUpdate(mActivity.getString(R.string.successfully_ota), true);
                            reportEndOTA();
                        } else if (message.contains(OTA_STATUS_ERROR_KEY)) {
                            reportOnError(mActivity.getString(R.string.ota_fail) + " " + message);
                            reportOTAFail(message);
                        } else if (message.equals(OTA_STATUS_START_KEY)) {
                            // CONNECTED marks the start of writing, and the device object is told
                            // its MAC is connected.
                            mWioSmartDevice.onConnect(mWioSmartDevice.getMacAddress());
                            mListener.onStatusUpdate(mActivity.getString(R.string.start_write_ota), false);
                        } else if (message.equals("DISCONNECTED")) {
                            if (!mIsFinishProcess) {
                                mWioSmartDevice.onDisconnect(mWioSmartDevice.getMacAddress());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the SILAB helper with a listener whose callbacks run on the UI thread, sets the file,
     * MAC and MTU, stops scanning, and starts the upload.
     */
    private void silabOTA(File fileDownload) {
        mOtaHelperSilab = new OtaHelperSilab(new OtaHelperInterface() {
            @Override
            public void totalUploadTimeMilliseconds(long totalUploadTime) {

            }

            @Override
            public void currentEnumState(final OtaState otaState) {
                mActivity.runOnUiThread(() -> {
                    if (otaState == OtaState.Connected) {
                        mWioSmartDevice.onConnect(mWioSmartDevice.getMacAddress());
                    } else if (otaState == OtaState.Disconnected) {
                        mWioSmartDevice.onDisconnect(mWioSmartDevice.getMacAddress());
                    } else if (otaState == OtaState.Successfully) {
                        // A repeated Successfully state would otherwise log and notify twice.
                        if (mIsAlreadyNotifyFinish) return;
                        mIsAlreadyNotifyFinish = true;
                        reportEndOTA();
                        mListener.onStatusUpdate(mActivity.getString(R.string.successfully_ota), true);
                        // removeCallbacks before postDelayed keeps at most one rescan pending.
                        mHandlerRescan.removeCallbacks(mRunnableRescan);
                        mHandlerRescan.postDelayed(mRunnableRescan, 1000);
                    } else if (otaState == OtaState.Error) {
                        reportOnError(mActivity.getString(R.string.ota_fail) + " " + otaState.name());
                        reportOTAFail(otaState.name());
                        mHandlerRescan.removeCallbacks(mRunnableRescan);
                        mHandlerRescan.postDelayed(mRunnableRescan, 1000);
                    } else if (otaState == OtaState.StartOta) {
                        mListener.onStatusUpdate(mActivity.getString(R.string.start_write_ota), false);
                    }
                });
            }

            @Override
            public void currentOtaState(String s) {

            }

            @Override
            public void errorMessage(final String s) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reportOTAFail(s);
                        reportOnError(mActivity.getString(R.string.ota_fail) + " " + s);
                    }
                });
            }

            @Override
            public void uploadProgressPercent(final String progressPercent) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer.parseInt throws NumberFormatException if the text is not a plain
                        // integer.
                        mListener.onProgressUpdate(Integer.parseInt(progressPercent));
                    }
                });
            }

            @Override
            public void onCapDetailsRead(CapDetails capDetails) {

            }
        }, mActivity.getApplicationContext());

        mOtaHelperSilab.setFile(fileDownload);
        mOtaHelperSilab.setMacAddress(mWioSmartDevice.getMacAddress());
        mOtaHelperSilab.setMtu(SharedPrefsModuleHelper.getInstance().getMTUSilabOTA());

        // Stop scan before start OTA process
        mWioSmartDevice.stopScan();
        mOtaHelperSilab.start();
    }

    /**
     * Logs a lookup or download failure with the cap details captured in startProcess.
     */
    private void reportOTANetworkFail(String errorDown) {
        JsonObject jsonObject = ReportFirebaseOTA.reportOTANoDownloaded(mCurrentCapVersion, mCurrentMacAddress, mCurrentHWVersion, errorDown);
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Fail OTA network before start", "",
                "", jsonObject.toString());
        mLogsSDKRepository.insert(sdkLog);
    }

    /**
     * Logs a write failure, using the versions set when the bootloader step succeeded.
     */
    private void reportOTAFail(String errorMessage) {
        JsonObject jsonObject = ReportFirebaseOTA.reportFailOTA(mFromVersion, mToVersion, mCurrentHWVersion, mCurrentMacAddress, errorMessage);
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "OTA fail", "",
                "", jsonObject.toString());
        mLogsSDKRepository.insert(sdkLog);
    }

    /**
     * A Bootloader source uses the after-boot success report, and any other source uses the
     * regular one.
     */
    private void reportEndOTA() {
        JsonObject jsonObject;
        if (mFromVersion.equals(BOOTLOADER_KEY)) {
            jsonObject = ReportFirebaseOTA.reportOTASuccessAfterBoot(mFromVersion, mToVersion, mCurrentHWVersion, mCurrentMacAddress);
        } else {
            jsonObject = ReportFirebaseOTA.reportOTASuccess(mFromVersion, mToVersion, mCurrentHWVersion, mCurrentMacAddress);
        }
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "End OTA", "Total duration sec " + getTotalDurationOTA(), "",
                jsonObject.toString());
        mLogsSDKRepository.insert(sdkLog);
    }

    /**
     * Integer seconds since construction; for example, built at 10000 ms and finishing at 95500 ms
     * gives (95500-10000)/1000 = 85.
     */
    private long getTotalDurationOTA() {
        return (System.currentTimeMillis() - this.mTotalDuration) / 1000;
    }

    private void reportPrepareStartOTA() {
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Prepare start OTA", mCurrentMacAddress,
                "Current version: " + mCurrentCapVersion, SharedPrefsModuleHelper.getInstance().getBootVersionDevice(), mCurrentHWVersion);
        mLogsSDKRepository.insert(sdkLog);
    }

    /**
     * Written after the bootloader step, when the cap details have been filled in.
     */
    private void reportStartOTA() {
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Start OTA", mCurrentMacAddress,
                "Current version: " + mCurrentCapVersion, SharedPrefsModuleHelper.getInstance().getBootVersionDevice(), mCurrentHWVersion);
        mLogsSDKRepository.insert(sdkLog);
    }

    /**
     * Subclass hook run first in startProcess; the flow continues only when it calls the callback
     * with whether its commands were sent.
     */
    public abstract void onStartOTA(CallbackDirectCommand callbackDirectCommand);

    /**
     * Subclass hook run after a successful download; its callback result decides whether writing
     * begins.
     */
    public abstract void onVersionDownloaded(CallbackDirectCommand callbackDirectCommand);
}
