package com.velmerex.water_io_sdk.ble.scanning.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

/**
 * Power-cycles the adapter: disables it if it is on, enables it 1500 ms later, then calls back.
 */
public class FixDeathBluetoothAdapter
{

    // region [Public Method]
    public void initBluetoothAdapter(ICallbackFinishInit iCallbackFinishInit)
    {
        BluetoothAdapter bluetoothAdapter = initBluetoothAdapter(ModuleApp.getContext());
        // Without an adapter the failure is logged and the callback is never called.
        if (bluetoothAdapter == null)
        {
            SDKLog sdkLog = new SDKLog(LogsType.app_connectivity,"",
                    "","initBluetoothAdapter fail, adapter was null","");
            new SDKLogsRepository().insert(sdkLog);
            return;
        }
        if (bluetoothAdapter.isEnabled())
        {
            bluetoothAdapter.disable();
        }
        // new Handler() uses the calling thread's looper, so this must run on a thread that has
        // one.
        new Handler().postDelayed(() ->
        {
            // enable() only requests the change and returns, so onFinish can run before the
            // adapter reaches STATE_ON.
            bluetoothAdapter.enable();
            if (iCallbackFinishInit != null)
            {
                iCallbackFinishInit.onFinish();
            }
        }, 1500);
    }
    // endregion

    // region [Private Method]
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
