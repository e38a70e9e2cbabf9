/*
 * Application-firmware variant of the OTA handler, supplying the two device-command steps that
 * BaseHandlerOTA calls during its flow. Before the version lookup it makes sure a hardware version
 * is known, asking the device only when none was cached. After the firmware is downloaded it sends
 * the commands that put the cap into bootloader and then drop the connection. Both steps report
 * their outcome through the CallbackDirectCommand that the base class passes in.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.ota_handler;

import android.app.Activity;

import com.velmerex.water_io_sdk.ble.connection.command.DisconnectDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.EnterBootloaderCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetHardwareVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;
import com.velmerex.water_io_sdk.ble.interfaces.CypressOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.ICallbackOTA;

import java.util.ArrayList;

public class AppOTA extends BaseHandlerOTA {
    public AppOTA(WIOSmartDevice wioSmartDevice, Activity activity, ICallbackOTA listener, CypressOTA cypressOTA) {
        super(wioSmartDevice, activity, listener, cypressOTA);
    }

    public AppOTA(WIOSmartDevice wioSmartDevice, Activity activity, boolean isReinstallSameVersionForTest, ICallbackOTA listener, CypressOTA cypressOTA) {
        super(wioSmartDevice, activity, isReinstallSameVersionForTest, listener, cypressOTA);
    }

    @Override
    public void onStartOTA(CallbackDirectCommand callbackDirectCommand) {
        // startProcess loads mCurrentHWVersion from shared preferences just before calling this;
        // when it is null or empty, the device is queried and the callback goes to the retry
        // helper along with the command.
        if (mCurrentHWVersion == null || mCurrentHWVersion.isEmpty()) {
            ArrayList<SingleCommand> commands = new ArrayList<SingleCommand>() {{
                add(new GetHardwareVersionDeviceCommand());
            }};
            mRetrySentCommands.setDirectCommands(commands, callbackDirectCommand);
        } else {
            // A hardware version is already cached, so success is reported at once without talking
            // to the device.
            callbackDirectCommand.onCapSent(true);
        }
    }

    @Override
    public void onVersionDownloaded(CallbackDirectCommand callbackDirectCommand) {
        // The bootloader command comes first and the disconnect second; the base class treats a
        // false result as a failed bootloader entry.
        ArrayList<SingleCommand> commands = new ArrayList<SingleCommand>() {{
            add(new EnterBootloaderCommand());
            add(new DisconnectDeviceCommand());
        }};
        mRetrySentCommands.setDirectCommands(commands, callbackDirectCommand);
    }
}
