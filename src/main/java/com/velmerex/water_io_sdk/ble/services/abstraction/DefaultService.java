/*
 * Picks a BLE scan strategy from the stored log version and routes each scan result to advert
 * logging, event handling or a device connection. scanning() chooses either the advert mode or the
 * connection-only mode. Either mode first checks isSearchingDevice() and, if it is set, runs
 * scanningBeforeConnected() instead. That path stores the first acceptable device's address and
 * then restarts scanning. Results are dropped unless the record is at least 30 bytes long, because
 * the callbacks read fixed bytes up to index 29.
 */
package com.velmerex.water_io_sdk.ble.services.abstraction;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.FOTAModel;
import com.velmerex.water_io_sdk.ble.enums.LogVersion;
import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;
import com.velmerex.water_io_sdk.ble.scanning.ScannerBleFactory;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.AsyncTakProcessHandleAdvert;
import com.velmerex.water_io_sdk.ble.utilities.BootValidator;
import com.velmerex.water_io_sdk.ble.utilities.SilabInfoFromBootAtFirstConnection;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.advert.AdvertisementLogHandlerFactory;
import com.velmerex.water_io_sdk.ble.utilities.advert.ReportAdvertData;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class DefaultService extends BaseServiceBle {
    private static final String TAG = DefaultService.class.getSimpleName();
    /**
     * Byte index 29 is the highest one read from a scan record, so 30 bytes is the smallest length
     * for which every read stays in bounds.
     */
    private static final int MIN_ADVERT_LENGTH = 30;

    /**
     * A null record and a record shorter than MIN_ADVERT_LENGTH are both rejected, so callers can
     * index up to 29 without a length check.
     */
    private static boolean hasAdvertFields(byte[] scanRecord) {
        return scanRecord != null && scanRecord.length >= MIN_ADVERT_LENGTH;
    }

    @Override
    protected void scanning() {
        // Only LOG_V1 uses the connection-only path; every other log version, including any added
        // later, goes to advert mode.
        if (SharedPrefsModuleHelper.getInstance().getLogVersion().equals(LogVersion.LOG_V1)) {
            scanConnectionMode();
        } else {
            scanAdvertMode();
        }
    }

    @Override
    public void onUpdateScanStatus(boolean isScan) {
        // The receiver is registered only by connection mode on API 26 and above, and it is
        // released here once scanning stops.
        if (!isScan) {
            ScanningBeacon.unRegisterReceiver(getApplicationContext());
        }
    }

    private void scanAdvertMode() {
        if (isSearchingDevice()) {
            // The handler's counter is reset before the pre-connection scan, so counting starts
            // fresh for that search.
            AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion).resetCounter();
            scanningBeforeConnected();
        } else {
            mScanBle = ScannerBleFactory.getScanBle(this, getFilterDevices(), new IScannerClient() {
                @Override
                public void onScanningResult(final BluetoothDevice device, byte[] scanRecord, int RSSI) {
                    // Results are filtered in order: a short record, then an RSSI outside the
                    // configured range. An out-of-range reading is still reported to mRssiConfig
                    // with the device address before it is dropped.
                    if (!hasAdvertFields(scanRecord)) {
                        return;
                    }
                    if (mRssiConfig.isFilterRssi() && !mRssiConfig.isValidRange(RSSI)) {
                        mRssiConfig.updateOutRange(RSSI, device.getAddress());
                        return;
                    }

                    insertAdvert(device, scanRecord, RSSI);
                    // The advert is recorded in ReportAdvertData before the UI sync. The boolean
                    // returned by the sync later decides whether a plain connection is started.
                    boolean updateUISync = AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion).updateUISync(scanRecord, device.getAddress(), RSSI);


                    // With connect-every-advert off, advert mode only records and displays, and
                    // never connects.
                    if (!SharedPrefsModuleHelper.getInstance().isConnectEveryAdvert()) {
                        return;
                    }

                    // The masking makes the byte unsigned: a stored byte of -1 (0xFF) becomes 255
                    // rather than -1.
                    int capVer = ((int) scanRecord[27] & 0xff);
                    SharedPrefsModuleHelper.getInstance().logicCapVer(capVer);

                    // A device waiting for configuration always takes the configuration path, even
                    // when updateUISync returned false. Other devices connect only when the sync
                    // returned true.
                    if (mConfigSpecificDevice.isNeedConfigThisDevice(device.getAddress())) {
                        mConfigSpecificDevice.startConfig(device, scanRecord[29]);
                    } else if (updateUISync) {
                        SingletonHandleConnection.getInstance().startConnect(device, scanRecord[29]);
                    }
                }

                @Override
                public void onScanFailedReport(int errorCode) {
                    if (mErrorScanListener != null) {
                        mErrorScanListener.onScanFail(errorCode);
                    }
                }
            });
        }
    }

    private void insertAdvert(final BluetoothDevice device, final byte[] scanRecord, final int RSSI) {
        ReportAdvertData.getInstance().insertAdvert(device, scanRecord, RSSI);
    }

    //  read device connect only mode
    private void scanConnectionMode() {
        if (isSearchingDevice()) {
            scanningBeforeConnected();
        } else {
            // On API 26 and above, this mode relies on the ScanningBeacon receiver and builds no
            // scanner here. The inline callback is used only on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ScanningBeacon.registerReceiver(getApplicationContext());
            } else {
                mScanBle = ScannerBleFactory.getScanBle(this, getFilterDevices(), new IScannerClient() {
                    @Override
                    public void onScanningResult(BluetoothDevice device, byte[] scanRecord, int RSSI) {
                        if (!hasAdvertFields(scanRecord)) {
                            return;
                        }
                        // chipCap is a signed byte, so the comparison with 3 below is signed: 0x80
                        // reads as -128 and takes the first branch.
                        final byte chipCap = scanRecord[29];

                        BootValidator.BOOT_STATUS bootStatus = FOTAModel.isInBootloaderState(scanRecord[21], device.getAddress());
                        // MAYBE drops the result with no logging and no connection; a later advert
                        // from the same device can settle the state.
                        if (bootStatus == BootValidator.BOOT_STATUS.MAYBE) {
                            return;
                        } else if (bootStatus == BootValidator.BOOT_STATUS.YES) {
                            final String advert = Arrays.toString(scanRecord);

                            //case 1 - enter via ota cap
                            if (chipCap < 3) {
                                SingletonHandleConnection.getInstance().startConnectInBoot(device, chipCap);
                                if (mListenerClientEvent != null) {
                                    mListenerClientEvent.onDeviceInBootloader(device.getAddress(), advert);
                                }

                                //case 2 - enter via App cap
                            } else {
                                String HW = SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice();
                                String bootVersion = SharedPrefsModuleHelper.getInstance().getBootVersionDevice();
                                // If both the hardware and boot version are already stored, the
                                // flag-based boot connection is used and the cap is saved.
                                // Otherwise a full boot connection first reads that information.
                                if (!HW.isEmpty() && !bootVersion.isEmpty()) {
                                    SingletonHandleConnection.getInstance().startConnectInBootSilabFlag();
                                    SharedPrefsModuleHelper.getInstance().setLastChipCapConnected(chipCap);
                                    if (mListenerClientEvent != null) {
                                        mListenerClientEvent.onDeviceInBootloader(device.getAddress(), advert);
                                    }

                                } else {
                                    SingletonHandleConnection.getInstance().startConnectInBootSilab(device, chipCap, new SilabInfoFromBootAtFirstConnection.CallbackRes() {
                                        @Override
                                        public void onRes(String HW, String bootVer, String otaVer) {
                                            // The versions reported by the first boot connection
                                            // are stored here, so the next bootloader advert takes
                                            // the stored-info branch above.
                                            SharedPrefsModuleHelper.getInstance().setBootVersionDevice(bootVer);
                                            SharedPrefsModuleHelper.getInstance().setHardwareVersion(HW);
                                            Log.v("OTA", "ADV download data ffrom cap " + HW + " , " + bootVer + " , " + otaVer);

                                            if (mListenerClientEvent != null) {
                                                mListenerClientEvent.onDeviceInBootloader(device.getAddress(), advert);
                                            }
                                        }

                                        @Override
                                        public void onStatusChange(boolean isConnect) {
                                            if (mListenerClientEvent == null) {
                                                return;
                                            }
                                            if (isConnect) {
                                                mListenerClientEvent.onConnect(device.getAddress());
                                            } else {
                                                mListenerClientEvent.onDisconnect(device.getAddress());
                                            }

                                        }
                                    });
                                }
                            }
                            return;
                        }

                        // The chip cap is saved before any connection decision, so it reflects the
                        // latest normal advert even when connect-every-advert is off.
                        SharedPrefsModuleHelper.getInstance().setLastChipCapConnected(chipCap);
                        insertAdvert(device, scanRecord, RSSI);

                        AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion).updateUi(scanRecord, device.getAddress(), RSSI);
                        // Each advert starts a new asynchronous task on byte 21, alongside the
                        // synchronous UI update.
                        new AsyncTakProcessHandleAdvert(mLogVersion, scanRecord[21], device.getAddress(), RSSI).execute();

                        if (!SharedPrefsModuleHelper.getInstance().isConnectEveryAdvert()) {
                            return;
                        }


                        // In this mode logicCapVer runs only for devices that are not waiting for
                        // configuration, whereas advert mode runs it for both.
                        if (mConfigSpecificDevice.isNeedConfigThisDevice(device.getAddress())) {
                            mConfigSpecificDevice.startConfig(device, scanRecord[29]);
                        } else {
                            int capVer = ((int) scanRecord[27] & 0xff);
                            SharedPrefsModuleHelper.getInstance().logicCapVer(capVer);

                            SingletonHandleConnection.getInstance().startConnect(device, chipCap);
                        }
                    }

                    @Override
                    public void onScanFailedReport(int errorCode) {
                        if (mErrorScanListener != null) {
                            mErrorScanListener.onScanFail(errorCode);
                        }
                    }
                });
            }
        }
    }

    private void scanningBeforeConnected() {
        mScanBle = ScannerBleFactory.getScanBle(this, getFilterDevices(), new IScannerClient() {
            @Override
            public void onScanningResult(final BluetoothDevice device, byte[] scanRecord, int RSSI) {
                // Five checks run in order, and any of them drops the result: the fixed device
                // name, a short record, a non-empty device filter, an RSSI out of range, or byte
                // 28 equal to 0x02. Only an unfiltered scan can select a device here.
                if ("SmartVIP-SEE".equals(device.getName())) {
                    return;
                } else if (!hasAdvertFields(scanRecord)) {
                    return;
                } else if (getFilterDevices().size() >= 1) {
                    return;
                } else if (mRssiConfig.isFilterRssi() && !mRssiConfig.isValidRange(RSSI)) {
                    mRssiConfig.updateOutRange(RSSI, device.getAddress());
                    return;
                } else if (scanRecord[28] == 0x02) {
                    //version
                    return;
                }

                AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion).updateUi(scanRecord, device.getAddress(), RSSI);
                ArrayList<DeviceLog> deviceLogModels = AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion).getEventFromAdvert(scanRecord[21], device.getAddress(), RSSI);
                // Events decoded from byte 21 go to the app's configured event handler, which is
                // started for this device address.
                ConfigurationApp.getInstance().getConfig().getHandlerEvent(deviceLogModels,
                        device.getAddress()).start();


                // resetScan runs before the address and procedure are stored, and startScanning
                // runs after them. This way the rebuilt scan begins only once the selected device
                // is recorded.
                resetScan();
                SharedPrefsModuleHelper.getInstance().setMacAddress(device.getAddress());
                SingletonHandleConnection.getInstance().setProcedure(device.getAddress(), mConfigurationSDK.getConfig().getConfigDeviceProcedure());
                startScanning();
            }

            @Override
            public void onScanFailedReport(int errorCode) {

            }
        });
    }
}
