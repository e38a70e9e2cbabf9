/*
 * Runs a Gatorade cap with an in-range offset through a whole test from a typed MAC, then checks
 * the success screen and the recorded result.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;
import standin.cap.Cap;

/**
 * instrumentedPackages makes Robolectric also instrument the package named by Host.APP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class GatoradeCapPassTest {

    // a typed MAC, play, and a good cap walks to the success screen; its record reaches the server
    @Test
    public void goodCapPassesAndIsReported() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        new Cap(Cap.Config.gatorade("94:DE:B8:00:00:A1").offset(200)).powerOn();
        bench.typeMac("0000A1");
        // Typing the six digits alone moves the screen to page 1, before play is tapped.
        assertEquals(1, bench.page());
        bench.tapPlay();

        assertEquals(ProgressStatus.FINISH_SUCCESS, bench.runFor(90));
        assertEquals(R.drawable.v, bench.image(R.id.imageViewResult));
        JsonObject result = bench.testResult();
        assertTrue(result.get("is_passed").getAsBoolean());
        // The full address, prefix included, is recorded, though only its last six digits were
        // typed.
        assertEquals("94:DE:B8:00:00:A1", result.get("device_id").getAsString());
        // Matches the offset(200) given to the cap.
        assertEquals(200, result.get("flash_calibrate_cap").getAsInt());
    }
}
