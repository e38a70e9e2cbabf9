/*
 * Checks that a boot broadcast alone makes the SDK connect to the paired tracker when it is
 * configured for log version 2 and for foreground and background mode. The test logs in, builds
 * the configuration, stores the tracker's MAC address and powers on a Cap with that address and a
 * name of its own. Only then does it send ACTION_BOOT_COMPLETED, wait, and assert that the tracker
 * reports a connection.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.LogVersion;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
public class ScanningBackgroundBeaconLogV2Test {

    private static final String MAC = "00:A0:50:11:22:44";

    // under log version 2 the background scan connects to the paired tracker, which has its own name
    @Test
    public void afterBootThePairedTrackerIsConnectedInTheBackground() throws Exception {
        Host.install();
        new WIONetwork.Api().appLogin("prod-gatorade@factory.test", "gatorade-ft2", null);
        Host.waitSeconds(2);
        new WIOConfig().setLogVersion(LogVersion.LOG_V2).setAppMode(AppMode.FOREGROUND_AND_BACKGROUND).build();
        // Storing the MAC address is the pairing, and the background scan has only this address to
        // find the tracker by.
        SharedPrefsModuleHelper.getInstance().setMacAddress(MAC);
        Cap tracker = new Cap(new Cap.Config(MAC).name("SmartVIP-SEE")).powerOn();

        // The boot broadcast comes last, so login, configuration and pairing are all in place when
        // background work starts.
        ModuleApp.getContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The three-second wait gives the background scan time to find and connect to the tracker
        // before the check.
        Host.waitSeconds(3);

        assertTrue(tracker.isConnected());
    }
}
