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
public class CypressUpdateTest {

    // a Cypress cap older than the server's newest gets the newest row by row, with DialogOTA, comes back with it, and the test goes on
    @Test
    public void cypressCapIsUpdatedToTheNewest() throws Exception {
        FirmwareBench bench = new FirmwareBench(Bench.RECHARGEABLE);
        new Cap(new Cap.Config("BB:A0:50:00:04:10").connectionVersion(2).versions("4.10", "1.02", "4").offset(200)).powerOn();
        bench.start("000410");

        assertEquals(ProgressStatus.ON_START_CHARGING, bench.runUntil(ProgressStatus.ON_START_CHARGING, 30));
        assertEquals("4.20", SharedPrefsModuleHelper.getInstance().getVersionDevice());
        assertEquals(Collections.singletonList("From: \"4.10\"\nTo: \"4.20\" 100%"), FirmwareBench.progressDialogs());
    }
}
