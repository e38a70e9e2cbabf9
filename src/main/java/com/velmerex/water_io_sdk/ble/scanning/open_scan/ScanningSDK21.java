/*
 * Lollipop-and-later scanner using BluetoothLeScanner in low-latency mode. Each window rebuilds
 * its address filters from the base list. Results go through onScanningResult, while scan failures
 * are written to the SDK log database and never reach the listener. A stop happens only while the
 * adapter is ON, and stop notices go only to IScannerClientParallel listeners.
 */
package com.velmerex.water_io_sdk.ble.scanning.open_scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;
import com.velmerex.water_io_sdk.ble.scanning.IScannerClientParallel;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ScanningSDK21 extends ScanBle
{

    // region [Variables]
    private final static String TAG = ScanningSDK21.class.getSimpleName();

    private BluetoothLeScanner mLEScanner;
    private ScanSettings mSettings;
    private ScanCallback mScanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            super.onScanResult(callbackType, result);
            // requireNonNull throws NullPointerException for a result without a scan record,
            // rather than passing null on.
            onScanningResult(result.getDevice(), Objects.requireNonNull(result.getScanRecord()).getBytes(),
                    result.getRssi());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);

            //region [Report SDK Error - DB]
            SDKLog sdkLog = new SDKLog(LogsType.app_connectivity,
                    "" + errorCode, "" + errorCode, "On scan failed", "");
            // The error code fills two text fields of the log entry.
            new SDKLogsRepository().insert(sdkLog);
            //endregion
        }
    };
    // endregion

    // region [Constructors]
    ScanningSDK21(Context context, IScannerClient listener)
    {
        super(context, listener);
        // The base constructor's first onStartScan ran while mLEScanner was unset, so it only
        // fetched the scanner. That 20 ms window never calls startScan, and real scanning begins
        // about 30 ms later with the next cycle.
        initLeScan();
        initSettings();
    }
    // endregion

    // region [Methods]

    private void initSettings()
    {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        mSettings = builder.build();
    }

    @Override
    public void onStartScan()
    {
        if (mLEScanner != null)
        {
            mLEScanner.startScan(getFilter(), mSettings, mScanCallback);
        } else
        {
            // With no scanner, this window only fetches one, and scanning can begin with the next
            // window.
            initLeScan();
        }
    }
    /**
     * Builds one address filter per non-empty entry; for example, two addresses and one empty
     * string give two filters. An empty list gives no filters and so an unfiltered scan.
     */
    private List<ScanFilter> getFilter()
    {
        List<ScanFilter> scanFilters = new ArrayList<>();

        for (int i = 0; i < mFilterMacAddress.size(); i++)
        {
            if (!mFilterMacAddress.get(i).equals(""))
            {
                ScanFilter scanFilter =
                        new ScanFilter.Builder().setDeviceAddress(mFilterMacAddress.get(i)).build();
                scanFilters.add(scanFilter);
            }
        }
        return scanFilters;
    }
    @Override
    public void onStopScan()
    {
        // While the adapter is not ON, nothing is stopped and the listener is not notified.
        if (mLEScanner != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
        {
            mLEScanner.stopScan(mScanCallback);
            if (mListener != null)
            {
                if (mListener instanceof IScannerClientParallel)
                {
                    IScannerClientParallel iScannerClientParallel =
                            (IScannerClientParallel) mListener;
                    iScannerClientParallel.onStopScanning();
                }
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


    // endregion

    // region [Helpers]
    private void initLeScan()
    {
        // getBluetoothLeScanner returns null while Bluetooth is off, which leaves mLEScanner null
        // until a later onStartScan fetches it again.
        mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
    }
    // endregion

}
