/*
 * Scans with the legacy BluetoothAdapter.startLeScan callback for devices named Water-IO-Cap and
 * passes matches to the base class's onScanningResult. When filter addresses are given, they are
 * copied into a map, and only those addresses pass. Stopping notifies a parallel-scan listener.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class ScanningSDK18 extends ScanBle {
    private final static String TAG = ScanningSDK18.class.getSimpleName();
    /**
     * Keys are the filter addresses and values are always true; only key presence is checked.
     */
    private final HashMap<String, Boolean> mAllSmartDevices = new HashMap<>();
    private BluetoothAdapter.LeScanCallback mLeScanCallback = (BluetoothDevice device, int rssi, byte[] scanRecord) -> {
        String bleDeviceName = device.getName();
        if (bleDeviceName == null) return;
        if (!bleDeviceName.equals("Water-IO-Cap")) return;
        // An empty map (no addresses given) lets every cap through, as ScanningSDK21 does.
        if (mAllSmartDevices.isEmpty() || mAllSmartDevices.containsKey(device.getAddress())) {
            onScanningResult(device, scanRecord, rssi);
        }
    };

    ScanningSDK18(Context context, IScannerClient listener) {
        super(context, listener);
    }

    ScanningSDK18(Context context, List<String> mFilterMacAddress, IScannerClient listener) {
        super(context, mFilterMacAddress, listener);
        convertAllListToMap(mFilterMacAddress);
    }

    /**
     * Duplicate addresses collapse into one key.
     */
    private void convertAllListToMap(List<String> mFilterMacAddress) {
        for (int i = 0; i < mFilterMacAddress.size(); i++) {
            mAllSmartDevices.put(mFilterMacAddress.get(i), true);
        }
    }

    @Override
    public void onStartScan() {
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void onStopScan() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);

        // Only listeners that also implement IScannerClientParallel are told the scan stopped.
        if (mListener != null && mListener instanceof IScannerClientParallel) {
            ((IScannerClientParallel) mListener).onStopScanning();
        }
    }

    @Override
    protected void onKillScan() {
        mLeScanCallback = null;
        mListener = null;
        mBluetoothAdapter = null;
        mFilterMacAddress = null;
        mAllSmartDevices.clear();
    }
}
