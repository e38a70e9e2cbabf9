/*
 * A rechargeable cap that powers on in its bootloader is updated from there to 4.20, and the test
 * then carries on to charging, with one update dialog whose From reads Bootloader.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;

import com.project.ft2application.enums.ProgressStatus;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
public class StuckBootloaderTest {

    // a cap stuck in its bootloader is updated from there; the test starts again and goes on
    @Test
    public void capStuckInItsBootloaderIsUpdatedAndTheTestRestarts() throws Exception {
        FirmwareBench bench = new FirmwareBench(Bench.RECHARGEABLE);
        new Cap(new Cap.Config("BB:A0:50:00:04:00").connectionVersion(2).versions("4.10", "1.02", "4").bootloader(true).offset(200)).powerOn();
        bench.start("000400");

        // Allows 60 s rather than the 30 of a plain update; runUntil paces each half-second step
        // on the wall clock, which the SDK's bootloader detection relies on.
        assertEquals(ProgressStatus.ON_START_CHARGING, bench.runUntil(ProgressStatus.ON_START_CHARGING, 60));
        assertEquals("4.20", SharedPrefsModuleHelper.getInstance().getVersionDevice());
        assertEquals(Collections.singletonList("From: \"Bootloader\"\nTo: \"4.20\" 100%"), FirmwareBench.progressDialogs());
    }
}
