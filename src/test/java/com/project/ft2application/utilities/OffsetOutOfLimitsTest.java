/*
 * An offset of 120, below the server's 150..250 limits, must end the run in OFFSET_FAIL with the
 * calibration error image and a failed record carrying that offset.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class OffsetOutOfLimitsTest {

    // an offset outside the server's limits (150..250) stops the test and is reported
    @Test
    public void offsetOutOfLimitsFails() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        // Same cap as the passing Gatorade test, except for offset 120 instead of 200.
        new Cap(Cap.Config.gatorade("94:DE:B8:00:00:A1").offset(120)).powerOn();
        bench.typeMac("0000A1");
        bench.tapPlay();

        assertEquals(ProgressStatus.ERROR, bench.runFor(90));
        assertEquals("OFFSET_FAIL", bench.errorKey());
        // The error image is on imageViewErrorResult, a different view from the imageViewResult
        // that the pass and charge tests check.
        assertEquals(R.drawable.calibration_error, bench.image(R.id.imageViewErrorResult));
        JsonObject result = bench.testResult();
        assertFalse(result.get("is_passed").getAsBoolean());
        // The pass test reads flash_calibrate_cap, but the offset is checked here under
        // cap_offset.
        assertEquals(120, result.get("cap_offset").getAsInt());
    }
}
