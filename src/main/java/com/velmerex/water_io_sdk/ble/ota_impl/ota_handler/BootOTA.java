/*
 * Runs the bootloader side of an OTA update by filling in two step hooks that the base handler
 * calls. At start, a SILAB boot status reports the cap step as sent at once. Any other boot status
 * queues a single hardware-version query through the inherited retry sender, which reports back to
 * the same callback. After the version download, the step is reported as sent with no command.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.ota_handler;

import android.app.Activity;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetHardwareVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;
import com.velmerex.water_io_sdk.ble.interfaces.CypressOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.ICallbackOTA;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;

import java.util.ArrayList;

public class BootOTA extends BaseHandlerOTA{
    @Override
    public void onStartOTA(CallbackDirectCommand callbackDirectCommand) {
        Log.v("OTA", "Boot OTA");
        if (mBootStatus == SingletonHandleConnection.BootStatus.SILAB) {
            callbackDirectCommand.onCapSent(true);
        } else {
            // Double-brace initialization builds an anonymous ArrayList subclass that holds just
            // this one command.
            ArrayList<SingleCommand> directCommands = new ArrayList<SingleCommand>() {{
                add(new GetHardwareVersionDeviceCommand());
            }};
            mRetrySentCommands.setDirectCommands(directCommands, callbackDirectCommand);
        }
    }

    @Override
    public void onVersionDownloaded(CallbackDirectCommand callbackDirectCommand) {
        callbackDirectCommand.onCapSent(true);
    }

    public BootOTA(WIOSmartDevice device, Activity activity, ICallbackOTA callback, CypressOTA impl) {
        super(device, activity, callback, impl);
    }

    /**
     * The isFakeOTA flag is handed to the base class unchanged; the factory uses this constructor.
     */
    public BootOTA(WIOSmartDevice device, Activity activity, boolean isFakeOTA, ICallbackOTA callback, CypressOTA cypressOTA) {
        super(device, activity, isFakeOTA, callback, cypressOTA);
    }
}
