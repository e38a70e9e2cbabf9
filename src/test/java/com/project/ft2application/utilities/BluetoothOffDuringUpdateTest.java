/*
 * Drives a Cypress cap's firmware run until the update dialog names its versions, then switches
 * Bluetooth off and expects the run to end in ERROR with that dialog closed.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.project.ft2application.enums.ProgressStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
public class BluetoothOffDuringUpdateTest {

    // Bluetooth turned off while DialogOTA shows: the test stops and the dialog goes away
    @Test
    public void bluetoothOffClosesDialogOTA() throws Exception {
        FirmwareBench bench = new FirmwareBench(Bench.RECHARGEABLE);
        new Cap(new Cap.Config("BB:A0:50:00:04:10").connectionVersion(2).versions("4.10", "1.02", "4").offset(200)).powerOn();
        bench.start("000410");

        // runUntil polls every half second, so it makes up to 60 polls here; it also stops early
        // on ERROR, which this equality would then expose.
        assertEquals(ProgressStatus.OTA_2_VERSION_INFO, bench.runUntil(ProgressStatus.OTA_2_VERSION_INFO, 30));
        // The trailing space is the separator before a percentage text that is still empty.
        assertEquals(Collections.singletonList("From: \"4.10\"\nTo: \"4.20\" "), FirmwareBench.progressDialogs());
        // Kept before Bluetooth goes off, so the close is checked on this same dialog.
        Dialog dialogOTA = ShadowDialog.getLatestDialog();

        Host.bluetooth(false);
        assertEquals(ProgressStatus.ERROR, bench.runUntil(ProgressStatus.ERROR, 5));
        assertFalse(dialogOTA.isShowing());
    }
}
