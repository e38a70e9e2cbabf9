/*
 * Power-cycles the Bluetooth adapter and reports when it is back on. An enabled adapter is
 * disabled first. After a fixed 1500 ms, enable() is requested, and ICallbackFinishInit.onFinish
 * runs once the state broadcast reports STATE_ON, or at once if enable() is refused or the adapter
 * is already on. Without an adapter, the failure is logged and the callback is never called.
 */
package com.velmerex.water_io_sdk.ble.scanning.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class FixDeathBluetoothAdapter
{

    // region [Public Method]
    public void initBluetoothAdapter(ICallbackFinishInit iCallbackFinishInit)
    {
        BluetoothAdapter bluetoothAdapter = initBluetoothAdapter(ModuleApp.getContext());
        if (bluetoothAdapter == null)
        {
            SDKLog sdkLog = new SDKLog(LogsType.app_connectivity,"",
                    "","initBluetoothAdapter fail, adapter was null","");
            new SDKLogsRepository().insert(sdkLog);
            return;
        }
        if (bluetoothAdapter.isEnabled())
        {
            // disable() is asynchronous and nothing waits for STATE_OFF; the 1500 ms delay is the
            // only gap before enable().
            bluetoothAdapter.disable();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(() ->
        {
            // enable() only requests the change and returns, so onFinish waits for the
            // adapter to reach STATE_ON, unless it is on already when enable() returns.
            Context context = ModuleApp.getContext();
            BroadcastReceiver stateReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context receiverContext, Intent intent)
                {
                    // Intermediate states such as turning on are ignored; a missing extra reads as
                    // ERROR and is ignored too.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                            == BluetoothAdapter.STATE_ON)
                    {
                        // Unregistering before notifying lets this receiver call onFinish at most
                        // once.
                        context.unregisterReceiver(this);
                        notifyFinish(iCallbackFinishInit);
                    }
                }
            };
            context.registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            if (!bluetoothAdapter.enable() || bluetoothAdapter.isEnabled())
            {
                // The receiver is removed on this path too, so a later STATE_ON broadcast cannot
                // call onFinish a second time.
                context.unregisterReceiver(stateReceiver);
                notifyFinish(iCallbackFinishInit);
            }
        }, 1500);
    }
    // endregion

    // region [Private Method]
    private void notifyFinish(ICallbackFinishInit iCallbackFinishInit)
    {
        if (iCallbackFinishInit != null)
        {
            iCallbackFinishInit.onFinish();
        }
    }

    private BluetoothAdapter initBluetoothAdapter(Context context)
    {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null)
        {
            return bluetoothManager.getAdapter();
        }
        return null;
    }
    // endregion

    // region [Interfaces]
    public interface ICallbackFinishInit
    {
        void onFinish();
    }
    // endregion

}
