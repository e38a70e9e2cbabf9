/*
 * An abstract service, both started and bound, that ties configuration, scanning, connections,
 * wizard pairing and firmware upgrades together for its subclasses. onStartCommand runs init,
 * which reads the log version and sets up the advertisement log handler and the shared connection
 * singleton with one internal event listener. It then calls the subclass hook mainCode and
 * startScanning, which proceeds only when scanning is allowed. The internal listener forwards
 * connection, log and command events to the client listener that clients set through the
 * LocalBinder. One scan-allowed flag is mirrored into the connection singleton and reported to the
 * subclass, and forgetDevice, the wizard mode and FOTA stop and restart scanning around their
 * work.
 */
package com.velmerex.water_io_sdk.ble.services.abstraction;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.FOTAModel;
import com.velmerex.water_io_sdk.ble.entities.RssiConfig;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackScanningWizardMode;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackUpgradeDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackUpgradeDeviceService;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackWizardMode;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IBatteryService;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceEvent;
import com.velmerex.water_io_sdk.ble.scanning.ScanBle;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.ConfigSpecificDevice;
import com.velmerex.water_io_sdk.ble.utilities.CounterManageConnections;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.ble.utilities.advert.AdvertisementLogHandlerFactory;
import com.velmerex.water_io_sdk.ble.utilities.wizardMode.BaseWizardMode;
import com.velmerex.water_io_sdk.ble.utilities.wizardMode.WizardScanningMode;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseServiceBle extends Service {
    private static final String TAG = BaseServiceBle.class.getSimpleName();
    protected ConfigurationApp mConfigurationSDK = ConfigurationApp.getInstance();
    private final IBinder mBinder = new LocalBinder();
    @Nullable
    protected IServiceEvent mListenerClientEvent;
    @Nullable
    protected ScanBle mScanBle;
    protected ConfigSpecificDevice mConfigSpecificDevice = new ConfigSpecificDevice();
    protected int mLogVersion;
    /**
     * Read once when the service is constructed; updateRssiConfig reloads it and reattaches the
     * stored RSSI callback.
     */
    protected RssiConfig mRssiConfig = SharedPrefsModuleHelper.getInstance().getRssiConfig();
    @Nullable
    protected ErrorScan mErrorScanListener;
    /**
     * Non-null only while a wizard scan runs; it is cleared when scanning is disallowed or when
     * the wizard finishes.
     */
    private BaseWizardMode mScanWizardMode = null;


    /**
     * Kept here for the wizard and FOTA, and also handed to the connection singleton so its scans
     * report to the same listener.
     */
    public void setErrorScanListener(ErrorScan error) {
        mErrorScanListener = error;
        SingletonHandleConnection.getInstance()
                .setErrorScanListener(error);
    }

    private FOTAModel mFOTAModel;

    /**
     * Kept so that updateRssiConfig can attach it to a freshly loaded RssiConfig.
     */
    private RssiConfig.CallbackRSSI mCallbackRSSI;

    public void setOnOutOfRangeRSSIListener(RssiConfig.CallbackRSSI callback) {
        mCallbackRSSI = callback;
        mRssiConfig.setCallbackRSSI(callback);
    }

    public BaseServiceBle() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Order matters: init sets the scan flag and the singleton's listener before mainCode and
        // startScanning run, and startScanning does nothing if init left scanning disallowed.
        init();
        mainCode();
        startScanning();
        // The subclass decides the restart mode returned to the system.
        return onStartCommand();
    }

    public void updateRssiConfig() {
        mRssiConfig = SharedPrefsModuleHelper.getInstance().getRssiConfig();
        // Reattaches the stored callback to the reloaded object; if no callback was ever set, null
        // is passed on.
        setOnOutOfRangeRSSIListener(mCallbackRSSI);
    }

    private void init() {
        mLogVersion = mConfigurationSDK.getConfig()
                .getLogVersion();

        // The handler chosen for the log version gets the internal listener and the configured map
        // of last events to show.
        AdvertisementLogHandlerFactory
                .getReadAdvertisementLogHandler(mLogVersion)
                .init(mListenerResult, mConfigurationSDK.getConfig()
                        .getMapFilterLastEventToShow());

        // Chained setters configure the shared connection singleton, which reports through the
        // same internal listener as the advertisement handler.
        SingletonHandleConnection.getInstance()
                .setIsSupportMultiConnectionDevice(
                        mConfigurationSDK.getConfig()
                                .isSupportMultiConnectionDevice()
                )
                .setContext(getApplicationContext())
                .setListener(mListenerResult);

        // Scanning starts out allowed only when at least one MAC address is stored and
        // Utils.isAppRunning is false; for example, one stored address with isAppRunning true
        // gives false.
        setVarIsScan(
                getFilterDevices().size() > 0
                        && !Utils.isAppRunning(getApplicationContext())
        );
    }

    /**
     * One internal listener for the whole service: each event goes to the client listener when one
     * is set and is otherwise dropped, with read logs as the only exception.
     */
    private final IServiceBaseEvent mListenerResult = new IServiceBaseEvent() {
        @Override
        public void onDisconnect(@NonNull String macAddress) {
            if (mListenerClientEvent != null) {
                mListenerClientEvent.onDisconnect(macAddress);
            }
        }


        @Override
        public void onConnect(@Nullable String macAddress) {
            if (mListenerClientEvent != null) {
                mListenerClientEvent.onConnect(macAddress);
            }
        }

        @Override
        public void onLastLog(@NonNull DeviceLog deviceLog) {
            if (mListenerClientEvent != null) {
                mListenerClientEvent.onLastLog(deviceLog);
            }
        }


        @Override
        public void onReadLog(@Nullable ArrayList<DeviceLog> deviceLog, @Nullable String deviceID) {
            if (mListenerClientEvent != null) {
                mListenerClientEvent.onReadLog(deviceLog, deviceID);
            } else if (deviceLog != null && deviceLog.size() > 0) {
                String msg = deviceLog.toString();
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Losing logs",
                        "", "BaseServiceBle onReadLog mListenerClientEvent = null", "", msg);

                SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                sdkLogsRepository.insert(sdkLog);

                // The category sent is the type name in lower case, so ERROR_GENERAL becomes
                // error_general.
                ErrorSDK errorSDK = new ErrorSDK(sdkLog.toDashboardJson(),
                        System.currentTimeMillis(),
                        LogsType.ERROR_GENERAL.
                                name().
                                toLowerCase());

                errorSDK.sendRequest();
            }
        }

        @Override
        public void onCommandResponse(String commandId, @NonNull String result, String macAddress) {
            if (mListenerClientEvent != null) {
                mListenerClientEvent.onCommandResponse(commandId, result, macAddress);
            }
        }

    };


    /**
     * Returns the singleton's result unchanged.
     */
    public boolean setDirectCommands(ArrayList<SingleCommand> directCommands) {
        return SingletonHandleConnection.getInstance().setDirectCommands(directCommands);
    }

    public void getBatteryLiveData(IBatteryService.CallBackBattery callBackBattery) {
        SingletonHandleConnection.getInstance().listenerBatteryLiveData(callBackBattery);
    }

    public void setListenerClientEvent(IServiceEvent listenerEvent) {
        mListenerClientEvent = listenerEvent;
        // Mirrored into the singleton so that connections report to the same client listener as
        // this service.
        SingletonHandleConnection.getInstance()
                .setListenerClientEvent(listenerEvent);
    }

    public void forgetDevice() {
        // Order: the beacon receiver is removed, stored MAC addresses are cleared, the scan is
        // stopped, the forced connection is stopped, and the cached procedure and cap type are
        // cleared before startScanning, which restarts only if scanning is still allowed.
        ScanningBeacon.unRegisterReceiver(getApplicationContext());
        SharedPrefsModuleHelper.getInstance().forgetMacAddress();
        resetScan();
        SingletonHandleConnection.getInstance().stopForceConnection();
        clearCacheProcedure();
        SingletonHandleConnection.getInstance().clearCapType();
        startScanning();
    }

    /**
     * Force-stops and drops the scanner so that the next scanning() call builds a new one; a null
     * scanner is simply left null.
     */
    protected void resetScan() {
        if (mScanBle != null) {
            mScanBle.stopScanningForce();
        }
        mScanBle = null;
    }

    /**
     * Boxed, but it is assigned only through setVarIsScan from a primitive after starting at
     * false, so it is never null.
     */
    private Boolean mIsScanningAllow = false;

    public void setIsScanningAllow(boolean isScanningAllow) {

        // The flag is updated, mirrored and reported before the checks below read it.
        setVarIsScan(isScanningAllow);

        // Disallowing scanning also ends any running wizard scan.
        if (!isScanningAllow) {
            if (mScanWizardMode != null) {
                mScanWizardMode.stopScan();
                mScanWizardMode = null;
            }
        }


        // Allowing starts a scanner only when none exists, so repeated true calls do not restart a
        // running scan; disallowing force-stops the scanner and drops it.
        if (mIsScanningAllow && mScanBle == null) {

            startScanning();

        } else if (!mIsScanningAllow) {
            if (mScanBle != null) {
                mScanBle.stopScanningForce();
                mScanBle = null;
            }
        }
    }

    /**
     * The only place the flag changes, which keeps the singleton's copy and the subclass status
     * notification in step with it.
     */
    private void setVarIsScan(boolean value) {
        mIsScanningAllow = value;
        SingletonHandleConnection.getInstance().setAllowedScan(mIsScanningAllow);
        onUpdateScanStatus(mIsScanningAllow);
    }

    abstract public void onUpdateScanStatus(boolean status);


    abstract protected void mainCode();

    /**
     * Each path that resumes scanning goes through here, and it always discards the old scanner
     * before the subclass scanning() builds a new one.
     */
    protected void startScanning() {
        if (!mIsScanningAllow) {
            return;
        }
        resetScan();
        scanning();
    }

    abstract protected void scanning();


    /**
     * Stops the current scanning, forgets the device and starts the wizard scanning mode,
     * reporting through the given callback.
     *
     * @param procedure first connection procedure used by the wizard
     * @param callback  wizard listener; nothing starts when it is null
     * @return false when the callback is null, true otherwise
     */
    public boolean startCustomScanningWizardMode(ProcedureAbstractFirstConnection procedure, final CallbackScanningWizardMode callback) {
        if (callback == null) {
            return false;
        }

        // Disallowing first stops both normal and wizard scanning, so the startScanning call at
        // the end of forgetDevice returns without scanning.
        setIsScanningAllow(false);

        forgetDevice();

        return loadWizardScan(procedure, callback);

    }

    private boolean loadWizardScan(ProcedureAbstractFirstConnection procedure, final CallbackScanningWizardMode callBack) {
        // Runs when the wizard completes: it drops the scanner and cached procedure and re-allows
        // scanning, which starts a normal scan because mScanBle is null after the reset, then
        // stops the wizard.
        CallbackWizardMode wizardMode = () -> {
            resetScan();
            clearCacheProcedure();
            setIsScanningAllow(true);
            if(mScanWizardMode != null)
                mScanWizardMode.stopScan();

            mScanWizardMode = null;
        };

        // Only one wizard runs at a time, so an earlier one is stopped before it is replaced.
        if (mScanWizardMode != null) {
            mScanWizardMode.stopScan();
            mScanWizardMode = null;
        }
        // When called from startCustomScanningWizardMode, mScanBle is null here because
        // forgetDevice reset it and its restart was blocked.
        mScanWizardMode = new WizardScanningMode(procedure, callBack, mScanBle, this, mErrorScanListener, wizardMode, mRssiConfig, mListenerClientEvent);
        mScanWizardMode.start();

        // Always true here; the only false result is the null-callback check in the caller.
        return true;
    }


    /**
     * Does nothing when no upgrade is running, so the onFinish path and an outside call cannot
     * stop it twice; otherwise it stops the upgrade and resumes scanning if allowed.
     */
    public void stopFOTA() {
        if (mFOTAModel == null) {
            return;
        }
        mFOTAModel.stop();
        mFOTAModel = null;
        startScanning();
    }


    /**
     * Starts upgrading the device firmware from the given file.
     *
     * @param pathFile path of the new version file
     * @param listener upgrade progress listener, may be null
     */
    public void startFOTA(final String pathFile, final CallbackUpgradeDevice listener) {
        // The stored addresses are read before scanning stops and are passed to the upgrade as its
        // target devices.
        List<String> filterDevices = getFilterDevices();
        resetScan();
        // Reports scanning as stopped to the subclass without touching the allow flag, so the
        // startScanning call in stopFOTA resumes under the earlier setting.
        onUpdateScanStatus(false);

        SingletonHandleConnection.getInstance().stopForceConnection();

        // The app type from the network settings becomes the title of the upgrade notification.
        String title = new WIONetwork.Settings().getAppType();
        FOTAModel.setTitleNotificationOTA(title);
        // A null listener is tolerated because each callback checks it; on completion the callback
        // reports CONFIGURATION_UPGRADE_COMPLETE and then calls stopFOTA, which restores scanning.
        mFOTAModel = new FOTAModel(pathFile, filterDevices, getApplicationContext(), mErrorScanListener, null, new CallbackUpgradeDeviceService() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onStatusChange("CONFIGURATION_UPGRADE_COMPLETE");
                }
                stopFOTA();
            }

            @Override
            public void onProgressUpdate(String state, int progress) {
                if (listener != null) {
                    listener.onProgressUpdate(state, progress);
                }
            }

            @Override
            public void onStatusChange(String status) {
                if (listener != null) {
                    listener.onStatusChange(status);
                }
            }
        });

        // The upgrade receives the internal listener before it starts.
        mFOTAModel.initBle(mListenerResult);
        mFOTAModel.start();
    }

    abstract protected int onStartCommand();

    /**
     * True only in single-connection mode with no stored address: multi-connection off with an
     * empty list gives true, and any stored address gives false.
     */
    protected boolean isSearchingDevice() {
        return !mConfigurationSDK.
                getConfig().
                isSupportMultiConnectionDevice()
                && getFilterDevices().size() == 0;
    }

    protected List<String> getFilterDevices() {
        return SharedPrefsModuleHelper
                .getInstance()
                .getMacAddress();
    }


    abstract protected void onCreateService();

    @Override
    public void onCreate() {
        super.onCreate();
        // The subclass hook runs after the framework's onCreate.
        onCreateService();
    }

    abstract protected void onTaskRemovedService();

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Subclass cleanup runs before the framework handles the task removal.
        onTaskRemovedService();
        super.onTaskRemoved(rootIntent);
    }

    abstract protected void onDestroyService();

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the framework's onDestroy.
        onDestroyService();
        super.onDestroy();
    }

    public void clearCacheProcedure() {
        SingletonHandleConnection.getInstance().clearCacheProcedure();
    }

    public void refreshConfigSDK() {
        mConfigurationSDK.update();
    }

    /**
     * Stores the target address, listener and procedure for one device; cancelConfigSpecificDevice
     * undoes this and also clears the cached procedure.
     */
    public void setConfigSpecificDevice(String macAddress, Procedure procedure, IServiceBaseEvent baseEvent) {
        mConfigSpecificDevice.setMacAddressTOConfigDevice(macAddress);
        mConfigSpecificDevice.setListener(baseEvent);
        mConfigSpecificDevice.setProcedure(procedure);
    }

    public void cancelConfigSpecificDevice() {
        mConfigSpecificDevice.cancelConfig();
        clearCacheProcedure();
    }

    protected void killProcess() {
        // Records a flow log entry and then kills this app's own process.
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Kill process", "", "", "");
        SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
        sdkLogsRepository.insertAsync(sdkLog);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Live count of parallel connections, taken from the shared counter.
     */
    public LiveData<Integer> getAmountOfParallelConnections() {
        return CounterManageConnections.getInstance().getCounter();
    }


    /**
     * Returned from onBind; clients call getService to reach this service instance directly.
     */
    public class LocalBinder extends Binder {

        public BaseServiceBle getService() {
            return BaseServiceBle.this;
        }
    }


}
