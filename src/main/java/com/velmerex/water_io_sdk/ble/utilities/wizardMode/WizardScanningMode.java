/*
 * Scans BLE adverts to find one device and put it through a first-connection setup, for example
 * blink commands, while the client asks the user whether it is their device. Each advert is
 * filtered by length, RSSI and bootloader state, then gated by shared flags, so the first device
 * that passes is handed to ConfigSpecificDevice. The user's answer comes back through the feedback
 * callback attached in listenerCallbacks. A yes either takes the bootloader pairing path or waits
 * until every blink command has answered. A no puts the MAC in an ignore map, resets the flags and
 * resumes scanning. start() must run before adverts arrive, and stopConnection ends the session by
 * saving the MAC and handing back to regular scanning.
 */
package com.velmerex.water_io_sdk.ble.utilities.wizardMode;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.LeConnectionWorkerFactory;
import com.velmerex.water_io_sdk.ble.connection.procedures.AutoAddBaseCommands;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureFirstConnection;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.FOTAModel;
import com.velmerex.water_io_sdk.ble.entities.RssiConfig;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackResponseCMD;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackScanningWizardMode;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackWizardMode;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceEvent;
import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;
import com.velmerex.water_io_sdk.ble.scanning.ScanBle;
import com.velmerex.water_io_sdk.ble.scanning.ScannerBleFactory;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.BootValidator;
import com.velmerex.water_io_sdk.ble.utilities.ConfigSpecificDevice;
import com.velmerex.water_io_sdk.ble.utilities.SilabInfoFromBootAtFirstConnection;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.advert.EmptyAdvertisement;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Send blinks to the devices and receives click by the user fromCapOpen the specific device
 */

public class WizardScanningMode extends BaseWizardMode {

    private static final String TAG = "Plugin-wizard";

    /**
     * Compared with advert byte 28. Such adverts with connection version 2 are always RSSI-gated
     * and go on to setup when in range; with any other version they are only printed.
     */
    private static final int RECHARGEABLE_ADV_VERSION = 2;

    private CallbackScanningWizardMode mListener;
    private CallbackWizardMode mListenerFoundDevice;

    private ScanBle mScanBle;
    private ResetConnection mResetConnection;
    private final Context mContext;

    private ConfigSpecificDevice mConfigSpecificDevice;
    /**
     * mCounterBlinks counts START_BLINK_COMMAND responses. mStatePrint holds the last reason an
     * advert was skipped or taken (1 waiting, 2 found, 3 ignored, 4 already configuring, 5
     * configuration started), so a run of adverts for the same reason writes it once.
     */
    private int mCounterBlinks, mStatePrint = -1;
    private boolean mIsFoundDevice;
    /**
     * MACs the user rejected; their adverts are skipped until resetListToScan or
     * removeDeviceFromBlackList.
     */
    private final HashMap<String, Boolean> mapIgnoreDevice;
    /**
     * Only the class is kept, so getConfigDeviceProcedure can build a fresh procedure for each
     * use.
     */
    private final Class<? extends ProcedureAbstractFirstConnection> mConfigDeviceProcedure;
    /**
     * Set once a device is picked; stops any other advert from being picked.
     */
    private boolean mISStartProcessConfiguration;
    /**
     * Set when a device connects or a bootloader device is picked. Cleared by a rejection, by
     * removeDeviceFromBlackList, or by the ResetConnection timeout.
     */
    private Boolean mIsWaitingToRespond;
    private String mDeviceVersion;
    private ConnectionType connectionType;
    /**
     * True when the procedure contains HOLD_ON_COMMAND; without it a confirmation ends the session
     * at once.
     */
    private boolean mHasHoldOnInCmd;
    /**
     * Number of START_BLINK_COMMAND entries in the procedure; must equal mCounterBlinks before the
     * client is told to continue.
     */
    private int mTotalBlinksHappen;
    private final EmptyAdvertisement mEmptyAdvertisement = new EmptyAdvertisement();
    /**
     * Stored by the two-argument clientResponse and invoked by updateClientReadyNextCMD.
     */
    private CallbackScanningWizardMode.CallbackReadyToContinue mOnReadyContinueNextCMD;
    /**
     * MACs picked while in bootloader state; checked at confirmation to choose the boot pairing
     * path.
     */
    private final HashMap<String, Boolean> mHashMapBootloader = new HashMap<>();
    private boolean mIsStuckInBootloader = false;

    /**
     * @param procedureFirstConnection config device procedure that describes special number of commands reserved for the device
     * @param mListener                Listener to stop process scanning and monitor on new device that the user response
     * @param scanBle                  Scanner ble
     * @param context                  Context
     * @param errorListener            listener for scanning fail cases like permission
     * @param listenerFoundDevice      listener to update on back device after discover or not discover the device
     * @param rssiConfig               set the logic to check on scanning adverts result
     * @param listenerClientEvent      listeners all the interactions with device from service
     */
    public WizardScanningMode(ProcedureAbstractFirstConnection procedureFirstConnection, CallbackScanningWizardMode mListener, ScanBle scanBle, Context context, ErrorScan errorListener, CallbackWizardMode listenerFoundDevice, RssiConfig rssiConfig, IServiceEvent listenerClientEvent) {
        super(errorListener, rssiConfig, listenerClientEvent);

        // The instance passed in is not used beyond its class. The class needs an accessible
        // no-argument constructor, or getConfigDeviceProcedure falls back to
        // ProcedureFirstConnection.
        this.mConfigDeviceProcedure = procedureFirstConnection.getClass();
        this.mListener = mListener;
        this.mListenerFoundDevice = listenerFoundDevice;
        this.mScanBle = scanBle;
        this.mContext = context;
        mCounterBlinks = 0;

        // Runs before scanning so the blink total and hold-on flag are known when the first
        // responses arrive.
        initValFromCMDList();

        mISStartProcessConfiguration = false;
        mIsFoundDevice = false;
        mIsWaitingToRespond = false;
        mapIgnoreDevice = new HashMap<>();
        mConfigSpecificDevice = new ConfigSpecificDevice();
        mDeviceVersion = "";
        // The timer gets a copy of the current Boolean; its runnable writes the outer
        // mIsWaitingToRespond instead.
        mResetConnection = new ResetConnection(mIsWaitingToRespond);
        // Starts the watchdog that keeps clearing the waiting flag when responses stop for 3 s.
        mResetConnection.execute();
    }

    /**
     * Counts blink commands and detects a hold-on command. Example: a list of three
     * START_BLINK_COMMAND entries and one HOLD_ON_COMMAND gives mTotalBlinksHappen 3 and
     * mHasHoldOnInCmd true.
     */
    private void initValFromCMDList() {
        ArrayList<SingleCommand> listCommands = getConfigDeviceProcedure().getListCommands();
        for (int i = 0; i < listCommands.size(); i++) {
            if (listCommands.get(i).mNameCommand.equals("START_BLINK_COMMAND")) {
                mTotalBlinksHappen++;
            } else if (listCommands.get(i).mNameCommand.equals("HOLD_ON_COMMAND")) {
                mHasHoldOnInCmd = true;
            }
        }
    }

    /**
     * Start process wizard scanner - passing 2 phases:
     * 1. send command blinks
     * 2. asking the user to confirm fromCapOpen the specific device.
     */
    @Override
    public void start() {
        // Callbacks are attached first so connect and command events from the first picked device
        // reach this class.
        listenerCallbacks();
        startScanning();
    }

    /**
     * Replaces mScanBle with a new scanner. It is called again after a disconnect or rejection,
     * but only when mScanBle is null, which avoids a second scanner.
     */
    private void startScanning() {
        this.mScanBle = ScannerBleFactory.getScanBle(mContext, new IScannerClient() {
            @Override
            public void onScanningResult(BluetoothDevice device, byte[] scanRecord, int RSSI) {
                // Adverts from one device name are excluded entirely.
                if (device.getName() != null && device.getName().equals("SmartVIP-SEE")) {
                    return;
                }

                // Bytes 21, 28 and 29 are read below, so adverts of 29 bytes or fewer are dropped.
                if (scanRecord == null || scanRecord.length <= 29) {
                    return;
                }

                // Every advert long enough is recorded here, including ones later rejected for
                // RSSI.
                mEmptyAdvertisement.setCapAdvert(device.getAddress(), RSSI, scanRecord);

                boolean isAdvertRechargeable = false;
                if (scanRecord[28] == RECHARGEABLE_ADV_VERSION) {
                    isAdvertRechargeable = true;
                }

                // byte 29 holds the connection version of the advert
                byte connectionVersion = scanRecord[29];
                // Version-2 rechargeable adverts are always RSSI-filtered. Example: max -70 and
                // RSSI -80 gives -70 > -80, so it is out of range and ignored. In range, the flag
                // is cleared so the advert continues toward setup.
                if (connectionVersion == 2 && isAdvertRechargeable) {
                    if (mRssiConfig.getMaxRssi() > RSSI) {
                        mRssiConfig.updateOutRange(RSSI, device.getAddress());
                        printStatus(device.getAddress(), scanRecord);
                        return;
                    }
                    isAdvertRechargeable = false;
                }

                // Other versions are RSSI-filtered only when the config enables filtering.
                if (connectionVersion != 2 && mRssiConfig.isFilterRssi() && mRssiConfig.getMaxRssi() > RSSI) {
                    mRssiConfig.updateOutRange(RSSI, device.getAddress());
                    printStatus(device.getAddress(), scanRecord);
                    return;
                }

                // Byte 21 decides bootloader state. YES takes the device at once without the setup
                // procedure; MAYBE drops the advert and waits for a later one.
                BootValidator.BOOT_STATUS status = FOTAModel.isInBootloaderState(scanRecord[21], device.getAddress());
                if (status == BootValidator.BOOT_STATUS.YES) {
                    // The same gates as the normal path below, but without recording mStatePrint.
                    if (mIsWaitingToRespond) {
                        return;
                    }
                    if (mIsFoundDevice) {
                        return;
                    }
                    if (mapIgnoreDevice.containsKey(device.getAddress())) {
                        return;
                    }
                    if (mISStartProcessConfiguration) {
                        return;
                    }
                    mIsWaitingToRespond = true;
                    // The connection type is needed at confirmation to pick chip type 1 or 3.
                    connectionType = LeConnectionWorkerFactory.getTypeConnection(scanRecord[29]);
                    // Marks the MAC so clientResponse(true) takes the boot pairing path.
                    mHashMapBootloader.put(device.getAddress(), true);
                    mISStartProcessConfiguration = true;
                    // Stays true until the user answers, and is reported with onDisconnect.
                    mIsDisconnectedBeforeUserAnswer = true;

                    if (mScanBle != null) {
                        // Scanning stops so no other device can be picked while the user decides.
                        mScanBle.stopScanningForce();
                    }
                    mScanBle = null;
                    mDeviceVersion = "";
                    mConfigSpecificDevice.setMacAddressTOConfigDevice(device.getAddress());
                    mIsStuckInBootloader = true;
                    if (mListener != null) {
                        // Client callbacks are posted to the main thread, since scan results may
                        // arrive elsewhere.
                        new Handler(Looper.getMainLooper()).post(() -> mListener.onConnectCapStuckInBoot(device.getAddress()));
                    }
                } else if (status == BootValidator.BOOT_STATUS.MAYBE) {
                    return;
                }

                // Rechargeable adverts whose version is not 2 end here after printing.
                if (isAdvertRechargeable) {
                    printStatus(device.getAddress(), scanRecord);
                    return;
                }

                // A bootloader advert picked above always stops here or at the check before,
                // because it has just set mIsWaitingToRespond.
                if (mIsWaitingToRespond) {
                    if (mStatePrint == 1) {
                        return;
                    }
                    mStatePrint = 1;
                    return;
                }
                if (mIsFoundDevice) {
                    if (mStatePrint == 2) {
                        return;
                    }
                    mStatePrint = 2;
                    return;
                }
                if (mapIgnoreDevice.containsKey(device.getAddress())) {
                    if (mStatePrint == 3) {
                        return;
                    }
                    mStatePrint = 3;
                    return;
                }
                if (mISStartProcessConfiguration) {
                    if (mStatePrint == 4) {
                        return;
                    }
                    mStatePrint = 4;
                    return;
                }
                if (mListener == null) {
                    return;
                }
                // The device is claimed before startConfig so adverts arriving meanwhile hit the
                // gate above.
                mISStartProcessConfiguration = true;

                connectionType = LeConnectionWorkerFactory.getTypeConnection(scanRecord[29]);

                // A fresh procedure is built, so base commands added to an earlier one by
                // AutoAddBaseCommands do not carry over.
                mConfigSpecificDevice.setProcedure(getConfigDeviceProcedure());
                // The client gets a log entry built from this advert before the connection starts.
                mListener.deviceState(getLogEvent(device, scanRecord, RSSI));
                // Connects and runs the procedure; connect, disconnect and command responses come
                // back through the IServiceBaseEvent listener set in listenerCallbacks.
                mConfigSpecificDevice.startConfig(device, scanRecord[29]);
                mIsStuckInBootloader = false;
                if (mStatePrint != 5) {
                    mStatePrint = 5;
                }
            }

            @Override
            public void onScanFailedReport(int errorCode) {
                // Scan failures, for example missing permissions, go only to the error listener;
                // the scan is not restarted here.
                Log.e(TAG, " onScanFailedReport " + errorCode);
                if (mErrorScanListener != null) {
                    mErrorScanListener.onScanFail(errorCode);
                }
            }
        });
    }

    private void printStatus(String address, byte[] scanRecord) {
        LeConnectionWorkerFactory.print(address, scanRecord);
    }

    /**
     * Stop processing the wizard functionality
     */
    @Override
    public void stopScan() {
        if (mScanBle != null) {
            mScanBle.stopScanningForce();
        }
        mScanBle = null;

        if (mResetConnection != null) {
            mResetConnection.removeCallbacks();
            mResetConnection.cancel(true);
        }
        mResetConnection = null;

        if (!mIsFoundDevice) {
            mListener = null;
        }

        if (mConfigSpecificDevice != null) {
            mConfigSpecificDevice.setListener(null);
        }
        mListenerFoundDevice = null;
        clearMapListeners();
        mEmptyAdvertisement.reset();
        try {
            // Calls the override below, which only defers to the superclass.
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private DeviceLog getLogEvent(BluetoothDevice bluetoothDevice, byte[] scanRecord, int RSSI) {
        // Byte 21 becomes a one-character event string. "O" is described as Open and any other
        // value as Close.
        String event = new String(new byte[]{scanRecord[21]});
        DeviceLog log = new DeviceLog(event);
        log.setTimeStamp(System.currentTimeMillis());
        log.setMacAddress(bluetoothDevice.getAddress());
        log.setExtraData2("Advert");
        log.setExtraData(RSSI);
        log.setEventType(event);
        log.setEventDesc(event.equals("O") ? "Open" : "Close");
        return log;
    }


    /**
     * @return defined procedure for the specific device to config, states the config commands
     */
    private ProcedureAbstractFirstConnection getConfigDeviceProcedure() {
        // Reflection gives each call its own procedure; if construction fails, the default
        // ProcedureFirstConnection is used.
        try {
            return mConfigDeviceProcedure.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return new ProcedureFirstConnection();
    }

    private void listenerCallbacks() {
        // If either listener is missing, nothing is attached and user answers or device events are
        // never handled.
        if (mListener == null || mListenerFoundDevice == null) {
            return;
        }
        mListener.onAttachFeedback(new CallbackScanningWizardMode.CallbackScanningWizardModeFeedback() {
            @Override
            public void clientResponse(boolean isYourDevice) {
                mIsFoundDevice = isYourDevice;
                // Once the user has answered, a later disconnect is reported as happening after
                // the answer.
                mIsDisconnectedBeforeUserAnswer = false;
                if (isYourDevice) {
                    mEmptyAdvertisement.connected(mConfigSpecificDevice.getMacAddressTOConfig());
                    if (!mHasHoldOnInCmd) {
                        // Without a hold-on command there is nothing left to run, so confirmation
                        // ends the session and regular scanning resumes.
                        stopConnection();
                        return;
                    }
                    final String macAddressSelected = mConfigSpecificDevice.getMacAddressTOConfig();
                    Boolean isBootloader = mHashMapBootloader.get(macAddressSelected);
                    // Bootloader path: the chip type is 3 when the connection type is at or beyond
                    // V3_CONNECTION, otherwise 1.
                    if (isBootloader != null && isBootloader) {
                        int chipType = 1;
                        if (connectionType.ordinal() >= ConnectionType.V3_CONNECTION.ordinal()) {
                            chipType = 3;
                        }
                        SharedPrefsModuleHelper.getInstance().setLastChipCapConnected(chipType);
                        // At ordinal 3 or above, a boot connection is opened and the versions it
                        // reports are stored before ending. Otherwise the stored versions are
                        // blanked and the session ends at once.
                        if (connectionType.ordinal() >= 3) {
                            SingletonHandleConnection.getInstance().startConnectInBootSilabByMac(macAddressSelected, chipType, new SilabInfoFromBootAtFirstConnection.CallbackRes() {
                                @Override
                                public void onRes(String HW, String bootVer, String otaVer) {
                                    // Marks the pairing as done from the bootloader with the first
                                    // configuration missed, and stores the hardware and boot
                                    // versions that were read.
                                    SharedPrefsModuleHelper.getInstance().setIsPairedFromBootAndMissedFirstConfig(true);
                                    SharedPrefsModuleHelper.getInstance().setVersionDevice("");
                                    SharedPrefsModuleHelper.getInstance().setBootVersionDevice(bootVer);
                                    SharedPrefsModuleHelper.getInstance().setHardwareVersion(HW);
                                    // The session ends on the main thread, and the listener is
                                    // dropped so no later callback reaches the client.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        stopConnection();
                                        mListener = null;
                                    });
                                }

                                @Override
                                public void onStatusChange(boolean isConnect) {
                                    // The boot connection's state is forwarded to the client event
                                    // listener.
                                    if (isConnect) {
                                        mListenerClientEvent.onConnect(macAddressSelected);
                                    } else {
                                        mListenerClientEvent.onDisconnect(macAddressSelected);
                                    }
                                }
                            });
                        } else {
                            SharedPrefsModuleHelper.getInstance().setIsPairedFromBootAndMissedFirstConfig(true);
                            SharedPrefsModuleHelper.getInstance().setBootVersionDevice("");
                            SharedPrefsModuleHelper.getInstance().setHardwareVersion("");
                            SharedPrefsModuleHelper.getInstance().setVersionDevice("");
                            stopConnection();
                            mListener = null;
                        }
                        return;
                    }

                    // The client is told to continue only after every blink has answered. Example:
                    // total 2, counter 1, so return; the second START_BLINK_COMMAND response calls
                    // updateClientReadyNextCMD.
                    if (mTotalBlinksHappen != mCounterBlinks) {
                        return;
                    }
                    if (connectionType.ordinal() >= ConnectionType.V1_CONNECTION.ordinal()) {
                        // For V1 and later, base commands are appended to the running procedure
                        // and the chip type is saved.
                        AutoAddBaseCommands.addBaseOfCommandsWizardScan(mConfigSpecificDevice.getProcedure().getListCommands(), connectionType, mConfigSpecificDevice.getProcedure());
                        int chipType;
                        if (connectionType.ordinal() >= ConnectionType.V3_CONNECTION.ordinal()) {
                            chipType = 3;
                        } else {
                            chipType = 1;
                        }
                        SharedPrefsModuleHelper.getInstance().setLastChipCapConnected(chipType);
                    }
                    // Fires at once if all blinks were answered before the user confirmed.
                    updateClientReadyNextCMD();
                } else {
                    // Rejection: the MAC is ignored from now on, the session flags reset, and the
                    // device is force-disconnected.
                    mEmptyAdvertisement.ignored(mConfigSpecificDevice.getMacAddressTOConfig());
                    mCounterBlinks = 0;
                    mISStartProcessConfiguration = false;
                    mapIgnoreDevice.put(mConfigSpecificDevice.getMacAddressTOConfig(), true);
                    mIsWaitingToRespond = false;
                    mConfigSpecificDevice.stopForceConnection();
                    // The normal path rescans from onDisconnect. A bootloader pick never called
                    // startConfig, so it is rescanned here.
                    if (mIsStuckInBootloader && mScanBle == null) {
                        startScanning();
                    }
                }
            }

            @Override
            public void clientResponse(boolean isYourDevice, CallbackScanningWizardMode.CallbackReadyToContinue listener) {
                mOnReadyContinueNextCMD = listener;
                clientResponse(true);
            }

            @Override
            public void continueTONextCMD(String idCMD) {
                // Sets the global stop-hold-on flag for this command id so the procedure moves
                // past its hold-on.
                ConfigurationApp.getInstance().getConfig().setIsStopHoldOnMode(true, idCMD);
            }

            @Override
            public void setCommandRes(EnumCommandDevice commandRes, CallbackResponseCMD listener) {
                WizardScanningMode.this.setCommandRes(commandRes, listener);
            }

            @Override
            public void removeCommandRes(EnumCommandDevice commandRes) {
                WizardScanningMode.this.removeCommandRes(commandRes);
            }

            @Override
            public void resetListToScan() {
                // Only clears the ignore list; found, waiting and configuring flags keep their
                // values.
                mapIgnoreDevice.clear();
                Log.v("JORDAN_DEV", "resetListToScan");
                Log.v(TAG, "resetListToScan");
                mIsStuckInBootloader = false;

            }

            @Override
            public void removeDeviceFromBlackList(String macAddress) {
                // Un-ignores one MAC and resets every session flag, so the next passing advert can
                // be picked again.
                mapIgnoreDevice.remove(macAddress);
                Log.v("JORDAN_DEV", "removeDeviceFromBlackList " + mapIgnoreDevice.toString());
                mIsFoundDevice = false;
                mCounterBlinks = 0;
                mISStartProcessConfiguration = false;
                mIsWaitingToRespond = false;
                mIsStuckInBootloader = false;
                Log.v(TAG, "removeDeviceFromBlackList(). " + "mISStartProcessConfiguration" + " = false, " + "mIsWaitingToRespond" + " = false, " + "mIsFoundDevice" + " = " + mIsFoundDevice);
            }
        });

        mConfigSpecificDevice.setListener(new IServiceBaseEvent() {
            @Override
            public void onDisconnect(String macAddress) {
                // Records the disconnecting MAC. A confirmed device ends the session; otherwise
                // scanning restarts if no scanner is running.
                mConfigSpecificDevice.setMacAddressTOConfigDevice(macAddress);
                if (mIsFoundDevice) {
                    stopConnection();
                } else if (mScanBle == null) {
                    startScanning();
                }
                if (mListener != null) {
                    // mIsFoundDevice is read again when the posted task runs, so the listener is
                    // dropped only if the device is confirmed at that time.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mListener.onDisconnect(macAddress, mDeviceVersion, mIsDisconnectedBeforeUserAnswer);
                        if (mIsFoundDevice) {
                            mListener = null;
                        }
                    });
                }
            }

            @Override
            public void onConnect(String macAddress) {
                // Stops scanning and blocks further picks while this device is connected and
                // awaiting an answer.
                mIsDisconnectedBeforeUserAnswer = true;
                if (mScanBle != null) {
                    mScanBle.stopScanningForce();
                }
                mScanBle = null;
                mDeviceVersion = "";
                mIsWaitingToRespond = true;
                mConfigSpecificDevice.setMacAddressTOConfigDevice(macAddress);
                if (mListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> mListener.onConnect(macAddress));
                }

            }

            @Override
            public void onReadLog(ArrayList<DeviceLog> logsDevice, String macAddress) {

            }

            @Override
            public void onLastLog(DeviceLog deviceLog) {

            }

            @Override
            public void onCommandResponse(String typeResponse, String data, String macAddress) {
                // The base handler runs first, then the watchdog countdown restarts, so any
                // response keeps the waiting flag set.
                handleCommandRes(typeResponse, data, macAddress);
                if (mResetConnection != null) {
                    mResetConnection.setTimestampLastCMDResponse(System.currentTimeMillis());
                }

                if (typeResponse.equals("GET_VERSION_DEVICE_COMMAND")) {
                    // The stored version is reported to the client in onDisconnect.
                    mDeviceVersion = data;
                }

                if (!mHasHoldOnInCmd) {
                    return;
                }
                // Blinks are counted only with a hold-on command; without one, the session has
                // already ended at confirmation.
                if (typeResponse.equals("START_BLINK_COMMAND")) {
                    mCounterBlinks++;
                    updateClientReadyNextCMD();
                }
            }
        });
    }


    /**
     * Let the client know that all the system commands sent to device with no exception.
     */
    private void updateClientReadyNextCMD() {
        // Needs both all blinks answered and the user's confirmation. It is called from both the
        // response and the answer paths, so whichever comes last fires it.
        if ((mTotalBlinksHappen == mCounterBlinks) && mIsFoundDevice) {
            if (mOnReadyContinueNextCMD != null) {
                mOnReadyContinueNextCMD.onReady();
            }
        }
    }

    /**
     * Stop processing the service.
     */
    private void stopConnection() {
        // Ends the session: the MAC is saved for regular mode, the watchdog is cancelled, and the
        // regular scanner is asked to restart.
        mConfigSpecificDevice.setListener(null);
        // This method dereferences mConfigSpecificDevice and then nulls it, so it may run only
        // once per instance.
        if (mResetConnection != null) {
            mResetConnection.removeCallbacks();
            mResetConnection.cancel(true);
        }
        mResetConnection = null;
        SharedPrefsModuleHelper.getInstance().setMacAddress(mConfigSpecificDevice.getMacAddressTOConfig());

        mConfigSpecificDevice = null;
        if (mListenerFoundDevice != null) {
            mListenerFoundDevice.onRestartScanRegularMode();
        }
    }

    /**
     * A watchdog that checks every 3 s whether the last command response is older than 3 s and, if
     * so, clears the outer waiting flag. It keeps rescheduling itself until its callbacks are
     * removed.
     */
    private class ResetConnection extends AsyncTask<Void, Void, Void> {

        private static final long TIME_WITHOUT_RESPONSE = 3000L; //milis

        /**
         * Bound to the looper of the thread that constructs this object, so the runnable runs
         * there rather than on the background thread.
         */
        private final Handler handler = new Handler();
        /**
         * Starts at -1, so the first check always finds the response stale and clears the flag.
         */
        private long timestampLastCMDResponse = -1;
        private Boolean mIsWaitingToRespond;


        ResetConnection(Boolean isWaitingToRespond) {
            this.mIsWaitingToRespond = isWaitingToRespond;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only posts the first check through the handler; the task then ends while the handler
            // keeps rescheduling.
            init();
            return null;
        }


        /**
         * Every response restarts the 3 s countdown from now.
         */
        void setTimestampLastCMDResponse(long timestampLastCMDResponse) {
            this.timestampLastCMDResponse = timestampLastCMDResponse;
            init();
        }

        public void init() {
            // Removing before posting keeps at most one check pending.
            removeCallbacks();
            handler.postDelayed(runnable, TIME_WITHOUT_RESPONSE);
        }

        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Example: last response at 10,000 ms and a check at 13,500 ms give 3,500 > 3,000,
                // so the flag is cleared.
                if (System.currentTimeMillis() - timestampLastCMDResponse > TIME_WITHOUT_RESPONSE) {
                    WizardScanningMode.this.mIsWaitingToRespond = false;
                }
                // Reschedules itself, so the check repeats every 3 s.
                init();

            }
        };

        void removeCallbacks() {
            handler.removeCallbacks(runnable);
        }


    }
}
