/*
 * Makes the scan fail with no cap powered on and checks the adapter repair. A ProgressDialog
 * titled with the initialize-adapter string shows while Bluetooth is off. Two seconds later,
 * Bluetooth is on again and the dialog is gone.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;

import com.project.ft2application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class ScanFailureRepairTest {

    // a failed scan runs the adapter repair: Bluetooth off and on again under a progress dialog
    @Test
    public void scanFailureRepairsAdapter() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        bench.typeMac("0000A1");
        bench.tapPlay();

        bench.scanFails(2);
        Host.waitSeconds(0.5);
        // The cast fails the test if the latest dialog is not a ProgressDialog.
        ProgressDialog repair = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(repair.isShowing());
        assertEquals(bench.main.getString(R.string.initialize_bluetooth_adapter), shadowOf(repair).getTitle().toString());
        // Checked within the first half second, while the repair has the adapter switched off.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        Host.waitSeconds(2);
        // Two more seconds are enough for the repair to switch the adapter back on and close its
        // dialog.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(repair.isShowing());
    }
}
