/*
 * Runs a repeating Bluetooth LE scan cycle on a Handler and leaves the platform scan calls to
 * subclasses through onStartScan and onStopScan. The constructor starts the cycle.
 * handleSwitchState starts a scan and posts mStopRunnable, which calls onStopScan and posts
 * mStartScanRunnable, which in turn calls handleSwitchState again. Subclasses pass found devices
 * and failure codes to onScanningResult and onScanFailedReport, which forward them to the
 * IScannerClient. stopScanningForce ends the cycle for good by clearing the handler and both
 * runnables.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.velmerex.water_io_sdk.application.ModuleApp;

import java.util.ArrayList;
import java.util.List;

public abstract class ScanBle {
    public static int MAX_PARALLEL_CONNECTIONS = 5;
    // region --> Constants
    private static final String TAG = "ScanBle";
    public static final String OURS_CAP_DEVICE = "Water-IO-Cap";
    /**
     * Milliseconds for Handler.postDelayed: the gap between stopping one scan window and starting
     * the next.
     */
    private final int DELAY_PAUSE = 10;
    private final int SCAN_PERIOD = 20 * 1000;  /** Stops scanning after 20 seconds.*/
    /**
     * Length of the first window only, started from the constructor: 20 ms, against 20 000 ms for
     * every later window.
     */
    private final int FIRST_SCAN_PERIOD = 20;
    // endregion <<

    // region --> Member
    private Handler mScannerHandler = new Handler();
    /**
     * Receives results and failure codes; when null, both are dropped silently.
     */
    protected IScannerClient mListener;
    /**
     * Stays null if the system has no Bluetooth service; isBluetoothDisable retries the lookup.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Empty by default; only the four-argument constructor replaces it.
     */
    List<String> mFilterMacAddress = new ArrayList<>();
    // endregion <<

    // region --> Constructs
    ScanBle(Context context, List<String> mFilterMacAddress, IScannerClient mListener) {
        // The delegated constructor runs first and already calls onStartScan, so the filter list
        // is replaced only after the first window has begun.
        this(context, mListener);
        this.mFilterMacAddress = mFilterMacAddress;
    }
    ScanBle(Context context, IScannerClient mListener) {
        // Field initializers (handler and both runnables) have already run here, so
        // handleSwitchState can post them.
        this.mListener = mListener;
        initBluetoothAdapter(context);
        handleSwitchState(FIRST_SCAN_PERIOD);
    }
    // endregion <<

    void onScanningResult(BluetoothDevice device, byte[] scanRecord, int RSSI) {
        // Results are discarded when there is no listener or no device.
        if (mListener == null)
            return;
        if (device == null) {
            return;
        }
        mListener.onScanningResult(device, scanRecord,RSSI);
    }

    /**
     * One scan window. The parameter shadows the field, so the constructor passes 20 ms and later
     * calls pass 20 s. Timeline: scan 20 ms, pause 10 ms, scan 20 s, pause 10 ms, and so on.
     */
    private void handleSwitchState(int SCAN_PERIOD) {
        // Drops a queued start so that only one start is pending at a time.
        mScannerHandler.removeCallbacks(mStartScanRunnable);
        // The stop is posted even when Bluetooth is off, so the cycle keeps turning and retries
        // onStartScan every window until the adapter is enabled.
        mScannerHandler.postDelayed(mStopRunnable, SCAN_PERIOD);

        if(isBluetoothDisable())
            return;

        onStartScan();
    }

    private Runnable mStartScanRunnable = new Runnable() {
        @Override
        public void run() {
            handleSwitchState(SCAN_PERIOD);
        }
    };

    private Runnable mStopRunnable = () -> {
        // The next start is queued before onStopScan runs, so the cycle continues whatever
        // onStopScan does.
        mScannerHandler.postDelayed(mStartScanRunnable, DELAY_PAUSE);
        onStopScan();
    };

    /**
     * onStartScan is called only while the adapter is enabled; onStopScan is called from every
     * stop tick.
     */
    protected abstract void onStartScan();
    protected abstract void onStopScan();
    protected abstract void onKillScan();

    void onScanFailedReport(int error) {
        /*Error Codes
         * SCAN_FAILED_ALREADY_STARTED = 1;
         * SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 2;
         * SCAN_FAILED_INTERNAL_ERROR = 3;
         * SCAN_FAILED_FEATURE_UNSUPPORTED = 4;
         * */

        if (mListener == null)
            return;

        // The platform code is passed on unchanged.
        mListener.onScanFailedReport(error);
    }

    /**
     * After this call the handler field is null, so a second call returns at once and the cycle
     * cannot restart. onStopScan is skipped when Bluetooth is off.
     */
    public void stopScanningForce() {
        if (mScannerHandler == null)
            return;

        mScannerHandler.removeCallbacks(mStartScanRunnable);
        mScannerHandler.removeCallbacks(mStopRunnable);

        // Clearing the runnables as well keeps a callback that is already running from
        // rescheduling through them.
        mStartScanRunnable = null;
        mStopRunnable = null;
        mScannerHandler = null;

        if(isBluetoothDisable())
            return;

        onStopScan();
    }

    private void initBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager the adapter field keeps its previous value.
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    private boolean isBluetoothDisable() {
        // Retries the lookup with the application context when the constructor found no adapter.
        if (mBluetoothAdapter == null)
            initBluetoothAdapter(ModuleApp.getContext());

        return !mBluetoothAdapter.isEnabled();
    }

    // region --> Getters
    public List<String> getFilterMacAddress() {
        // Returns the stored list itself: the constructor's list, or the default empty one.
        return mFilterMacAddress;
    }
    // endregion <<
}
