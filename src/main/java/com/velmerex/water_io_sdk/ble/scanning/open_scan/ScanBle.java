/*
 * Abstract BLE scanner that repeats timed scan windows on a Handler and leaves the platform start
 * and stop calls to subclasses. The constructor opens a 20 ms window at once. When a window ends,
 * mStopRunnable queues mStartScanRunnable 10 ms later and calls onStopScan; the start then opens a
 * 20000 ms window, so the cycle runs scan, stop, 10 ms pause, scan again until stopScanningForce
 * removes both runnables. Starts are skipped while the adapter is off, but the timing keeps
 * running.
 */
package com.velmerex.water_io_sdk.ble.scanning.open_scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;

import java.util.ArrayList;
import java.util.List;

public abstract class ScanBle
{

    // region [Variables]
    private final int DELAY_PAUSE   = 10;
    private final static String TAG = ScanBle.class.getSimpleName();

    private Handler mScannerHandler;
    private Runnable mStartScanRunnable;
    private Runnable mStopRunnable;

    List<String> mFilterMacAddress  = new ArrayList<>();
    BluetoothAdapter mBluetoothAdapter;

    // client
    protected IScannerClient mListener;

    // time (ms)
    private final int SCAN_PERIOD           = 20000;
    private final int FIRST_SCAN_PERIOD     = 20;

    // endregion

    // region [Constructors]
    ScanBle(Context context, IScannerClient listener)
    {
        // new Handler() uses the Looper of the constructing thread, so the scanner must be built
        // on a thread that has one, and every runnable runs there.
        mScannerHandler = new Handler();
        mStartScanRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                handleSwitchState(SCAN_PERIOD);
            }
        };

        mStopRunnable = () ->
        {
            mScannerHandler.postDelayed(mStartScanRunnable, DELAY_PAUSE);
            onStopScan();
        };

        mListener = listener;
        initBluetoothAdapter(context);
        /* Start the first scan cycle after a short period */
        handleSwitchState(FIRST_SCAN_PERIOD);
    }
    ScanBle(Context context, List<String> iWIOFilter, IScannerClient listener)
    {
        this(context, listener);
        // this(...) has already opened the first window, so that window runs with the empty
        // default list rather than this filter.
        mFilterMacAddress = iWIOFilter;
    }
    // endregion

    // region [Methods]
    void onScanningResult(BluetoothDevice device, byte[] scanRecord, int RSSI)
    {
        // Results without a device, or arriving after the listener is cleared, are dropped.
        if (mListener == null || device == null)
        {
            return;
        }
        mListener.onScanningResult(device, scanRecord, RSSI);
    }
    // endregion

    // region [Helpers]

    private void handleSwitchState(int period)
    {
        // Removing a pending start keeps at most one start queued. The stop is posted before the
        // enabled check, so with the adapter off the cycle still stops and retries on time.
        mScannerHandler.removeCallbacks(mStartScanRunnable);
        mScannerHandler.postDelayed(mStopRunnable, period);
        if (isBluetoothDisable()) return;
        onStartScan();
    }

    public void stopScanningForce()
    {
        if (mScannerHandler == null) {
            return;
        }
        // The runnables and the handler are nulled after removal, so a second call returns at the
        // first check.
        mScannerHandler.removeCallbacks(mStartScanRunnable);
        mScannerHandler.removeCallbacks(mStopRunnable);

        mStartScanRunnable = null;
        mStopRunnable = null;
        mScannerHandler = null;

        if (isBluetoothDisable()) return;
        onStopScan();
    }

    private void initBluetoothAdapter(Context context)
    {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null)
        {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * Re-fetches the adapter through the module-wide context when none was obtained at
     * construction.
     */
    private boolean isBluetoothDisable()
    {
        if (mBluetoothAdapter == null)
        {
            initBluetoothAdapter(ModuleApp.getContext());
        }
        return !mBluetoothAdapter.isEnabled();
    }

    // endregion

    // region [Abstract methods]
    protected abstract void onStartScan();
    protected abstract void onStopScan();
    protected abstract void onKillScan();
    // endregion

    // region [Encapsulation]
    public List<String> getFilterMacAddress()
    {
        return mFilterMacAddress;
    }
    // endregion

}
