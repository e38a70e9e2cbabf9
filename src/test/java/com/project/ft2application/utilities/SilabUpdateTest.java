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
public class SilabUpdateTest {

    // a Silab cap (whose link takes at most 100 bytes) older than the server's newest gets the newest, with DialogOTA, comes back with it, and the test goes on
    @Test
    public void silabCapIsUpdatedToTheNewest() throws Exception {
        FirmwareBench bench = new FirmwareBench(Bench.GATORADE);
        new Cap(new Cap.Config("94:DE:B8:00:05:10").versions("5.10", "1.02", "5").offset(200).mtu(100)).powerOn();
        bench.start("000510");

        assertEquals(ProgressStatus.ON_START_CHARGING, bench.runUntil(ProgressStatus.ON_START_CHARGING, 30));
        assertEquals("5.20", SharedPrefsModuleHelper.getInstance().getVersionDevice());
        assertEquals(Collections.singletonList("From: \"5.10\"\nTo: \"5.20\" 100%"), FirmwareBench.progressDialogs());
    }
}
