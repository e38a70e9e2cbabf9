/*
 * Scans through BluetoothLeScanner with a ScanCallback in low-latency, aggressive-match mode. Both
 * constructors build the same callback and then fetch the scanner and settings. The callback
 * passes results named Water-IO-Cap to the base class's onScanningResult; on failure it reports
 * the code to the base class and logs it. getFilter uses address filters when the filter list is
 * non-empty, and otherwise a filter on the device name. onStopScan stops only while the adapter is
 * on.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScanningSDK21 extends ScanBle {

    private static final String TAG = ScanningSDK21.class.getSimpleName();

    /**
     * Taken from the adapter in initLeScan. The adapter can return null here, for instance while
     * Bluetooth is off, and onStartScan checks for that.
     */
    private BluetoothLeScanner mLEScanner;
    private ScanSettings mSettings;
    private ScanCallback mScanCallback;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    ScanningSDK21(Context context, IScannerClient listener) {
        super(context, listener);
        mScanCallback = new ScanCallback() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onScanResult(int callbackType, ScanResult result) {

                String bleDeviceName = result.getDevice().getName();
                if (bleDeviceName == null) return;
                if (!bleDeviceName.equals("Water-IO-Cap")) return;
                // A result without a scan record makes requireNonNull throw a NullPointerException
                // instead of being skipped.
                onScanningResult(result.getDevice(), Objects.requireNonNull(result.getScanRecord()).getBytes(), result.getRssi());
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                // The failure is first reported through the base class and then written to the
                // local log repository as an app_connectivity entry.
                onScanFailedReport(errorCode);

                SDKLog log = new SDKLog(LogsType.app_connectivity,
                        "" + errorCode, "" + errorCode, "On scan failed", "");

                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
            }
        };
        initLeScan();
        initSettings();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    ScanningSDK21(Context context, List<String> mFilterMacAddress, IScannerClient listener) {
        super(context, mFilterMacAddress, listener);
        mScanCallback = new ScanCallback() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String bleDeviceName = result.getDevice().getName();
                if (bleDeviceName == null) return;
                if (!bleDeviceName.equals("Water-IO-Cap")) return;
                onScanningResult(result.getDevice(), Objects.requireNonNull(result.getScanRecord()).getBytes(), result.getRssi());
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                onScanFailedReport(errorCode);

                SDKLog log = new SDKLog(LogsType.app_connectivity, "" + errorCode
                        , "" + errorCode, "On scan failed", "");
                SDKLogsRepository repository = new SDKLogsRepository();
                repository.insert(log);
            }
        };
        initLeScan();
        initSettings();
    }

    /**
     * Low-latency mode scans most often. Aggressive matching lets the hardware report a match with
     * fewer sightings and weaker signals.
     */
    private void initSettings() {
        mSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStartScan() {
        // If no scanner was obtained yet, this call only fetches one and does not scan. A later
        // onStartScan call is needed to actually start.
        if (mLEScanner != null) {
            mLEScanner.startScan(getFilter(), mSettings, mScanCallback);
        } else {
            initLeScan();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<ScanFilter> getFilter() {
        // Empty address strings are skipped. For example, ["", "AA:BB:CC:DD:EE:FF"] gives one
        // filter, and a list holding only "" gives no filters at all.
        List<ScanFilter> listFilter = new ArrayList<>();
        if(hasCapPaired(mFilterMacAddress)) {
            for (int i = 0; i < mFilterMacAddress.size(); i++) {
                if (!mFilterMacAddress.get(i).equals("")) {
                    ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(mFilterMacAddress.get(i)).build();
                    listFilter.add(filter);
                }
            }
        }
        else{
            // With no addresses given, the system filters by the Water-IO-Cap name, matching the
            // name check in the callback.
            listFilter.add(new ScanFilter.Builder().setDeviceName("Water-IO-Cap").build());
        }
        return listFilter;

    }
    private boolean hasCapPaired(List<String> mFilterMacAddress) {
        return mFilterMacAddress.size()  > 0 ;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStopScan() {
        // stopScan is skipped unless the adapter is on, and the parallel listener is notified only
        // when stopScan actually ran.
        if (mLEScanner != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            mLEScanner.stopScan(mScanCallback);

            if (mListener != null && mListener instanceof IScannerClientParallel) {
                ((IScannerClientParallel) mListener).onStopScanning();
            }
        }
    }

    @Override
    protected void onKillScan() {
        mLEScanner = null;
        mScanCallback = null;
        mSettings = null;
        mListener = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initLeScan() {
        mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
    }
}
