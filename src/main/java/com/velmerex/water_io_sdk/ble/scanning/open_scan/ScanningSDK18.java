/*
 * Scanner for pre-Lollipop platforms. Each window runs BluetoothAdapter.startLeScan and stopLeScan
 * with one shared callback, results go to the base class, and IScannerClientParallel listeners are
 * told when a window stops.
 */
package com.velmerex.water_io_sdk.ble.scanning.open_scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;
import com.velmerex.water_io_sdk.ble.scanning.IScannerClientParallel;

@SuppressWarnings("deprecation")
public class ScanningSDK18 extends ScanBle
{

    // region [Variables]
    private final static String TAG = ScanningSDK18.class.getSimpleName();
    /**
     * Reorders the platform's (device, rssi, record) arguments into the base order (device,
     * record, rssi).
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            (device, rssi, scanRecord) -> onScanningResult(device, scanRecord, rssi);

    // endregion

    // region [Constructors]

    ScanningSDK18(Context context, IScannerClient listener)
    {
        super(context, listener);
    }

    // endregion

    // region [Methods]

    @Override
    public void onStartScan()
    {
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void onStopScan()
    {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Only listeners that also implement IScannerClientParallel hear about each stop; other
        // listeners just stop receiving results.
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

    // endregion

    @Override
    protected void onKillScan()
    {
        // Drops every reference this scanner holds, including the shared filter list.
        mLeScanCallback = null;
        mListener = null;
        mBluetoothAdapter = null;
        mFilterMacAddress = null;
    }

}
