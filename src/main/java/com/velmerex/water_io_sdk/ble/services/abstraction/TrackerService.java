/*
 * Scans without a device filter and drives limited connections to devices that advertise one fixed
 * name. The single results callback hands each advert to either configuration or connection. A
 * device waiting for configuration goes to configuration at once. Other devices connect only after
 * PatchAdvert reports that this advert is not the first one seen for the address. PatchAdvert's
 * state is cleared whenever scanning stops, so first-advert detection restarts with each scan
 * session.
 */
package com.velmerex.water_io_sdk.ble.services.abstraction;

import android.bluetooth.BluetoothDevice;

import com.velmerex.water_io_sdk.ble.scanning.IScannerClientParallel;
import com.velmerex.water_io_sdk.ble.scanning.ScannerBleFactory;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.ble.utilities.advert.AdvertisementLogHandlerFactory;
import com.velmerex.water_io_sdk.ble.utilities.advert.BaseAdvertisementLogHandler;
import com.velmerex.water_io_sdk.ble.utilities.advert.PatchAdvert;

public abstract class TrackerService extends BaseServiceBle {
    private static final String TAG = TrackerService.class.getSimpleName();
    /**
     * Index 29 is the highest byte read, so a record needs at least 30 bytes.
     */
    private static final int MIN_ADVERT_LENGTH = 30;

    @Override
    protected void scanning() {
        // The handler is fetched once, before the scanner exists, so every result in this scan
        // uses the log version current at scan start.
        final BaseAdvertisementLogHandler advertisementLogHandler = AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion);
        mScanBle =
                ScannerBleFactory.getScanBle(this, new IScannerClientParallel() {
                    @Override
                    public void onStopScanning() {
                        // Clearing PatchAdvert on stop means a device's first advert after a
                        // restart is treated as first again and skipped.
                        PatchAdvert.getInstance().reset();
                    }

                    @Override
                    public void onScanningResult(final BluetoothDevice device, byte[] scanRecord, int RSSI) {
                        // Every device whose name differs from the fixed name is ignored,
                        // including devices with a null name.
                        if (!"SmartVIP-SEE".equals(device.getName())) {
                            return;
                        }
                        if (scanRecord == null || scanRecord.length < MIN_ADVERT_LENGTH) {
                            return;
                        }

                        if (mConfigSpecificDevice.isNeedConfigThisDevice(device.getAddress())) {
                            mConfigSpecificDevice.startConfigsWithLimit(device, scanRecord[29]);
                        } else if (!isFirstAdvertisement(scanRecord, device.getAddress())) {
                            advertisementLogHandler.updateUi(scanRecord, device.getAddress(), device.getName(), RSSI);
                            SingletonHandleConnection.getInstance().startConnectWithLimit(device, scanRecord[29]);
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

    @Override
    protected void mainCode() {

    }

    private boolean isFirstAdvertisement(byte[] scanRecord, String macAddress) {
        return PatchAdvert.getInstance().isFirstAdvert(scanRecord, macAddress);
    }
}
