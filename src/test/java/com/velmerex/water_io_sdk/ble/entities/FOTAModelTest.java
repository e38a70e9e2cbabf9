/*
 * Writes a Cypress firmware file, through FOTAModel alone, to a Cap found running its application,
 * and expects the cap to enter its bootloader, finish and report version 4.20. Status strings from
 * the callback are collected in order, and the finish callback sets a flag. After 20 s of
 * simulated main-looper time, the list must contain ENTER_BOOTLOADER, COMPLETED_SUCCESSFULLY and
 * Version-4.20. Setup mirrors CapProtocolTest but with no listener, no MAC in the prefs and no
 * AsyncTask executor override.
 */
package com.velmerex.water_io_sdk.ble.entities;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.velmerex.water_io_sdk.ble.interfaces.CallbackUpgradeDeviceService;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.network.entities.requests.model.NetworkConfiguration;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.cap.Cap;
import standin.keystore.AndroidKeyStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's firmware writer (BaseServiceBle.startFOTA's FOTAModel) against the stand-in cap, for a
 * cap still running its application: it is put into its bootloader, written and reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class FOTAModelTest {

    private static final String MAC = "BB:A0:50:00:04:11";

    // a Cypress cap found in its application is sent into its bootloader, then the file is written and it comes back with its version
    @Test
    public void capInItsApplicationIsPutIntoItsBootloaderAndWritten() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        SharedPrefsModuleHelper.getInstance().setBaseConfiguration(new NetworkConfiguration("http://127.0.0.1:9/", "http://127.0.0.1:9/", true));
        SingletonHandleConnection.getInstance().setContext(app).setIsSupportMultiConnectionDevice(false);

        List<String> statuses = new ArrayList<>();
        // A one-element array, since the anonymous callback can only change state reached through
        // an effectively final local.
        boolean[] finished = {false};
        // Powered on before start, with no bootloader flag, unlike StuckBootloaderTest, so the cap
        // is found running its application.
        new Cap(new Cap.Config(MAC).connectionVersion(2).versions("4.10", "1.02", "4")).powerOn();
        // Resolved against the JVM's working directory, so the test has to run from the directory
        // that holds stubs.
        new FOTAModel(Paths.get("stubs/host/data/firmware/rechargeable-4.20.cyacd").toAbsolutePath().toString(),
                Collections.singletonList(MAC), app, null, null, new CallbackUpgradeDeviceService() {
            public void onFinish() { finished[0] = true; }
            public void onProgressUpdate(String state, int progress) { }
            public void onStatusChange(String status) { statuses.add(status); }
        }).start();
        // The 20 s of simulated time must cover entering the bootloader, writing and reconnecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // The whole status list is the failure message, so a missing step shows what came instead.
        assertTrue(statuses.toString(), statuses.contains("ENTER_BOOTLOADER"));
        assertTrue(statuses.toString(), statuses.contains("COMPLETED_SUCCESSFULLY"));
        assertTrue(statuses.toString(), statuses.contains("Version-4.20"));
        assertTrue(finished[0]);
    }
}
