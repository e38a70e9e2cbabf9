/*
 * A Gatorade cap whose charging stops too early must end in CHARGING_STOP_BEFORE_TIME, with the x
 * image and a record with charger_test false.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class ShortChargeTest {

    // a cap taken off the charger before 5 s fails the charging step
    @Test
    public void chargeShorterThanFiveSecondsFails() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        // Only the charging(1000, 2000) setting differs from the passing Gatorade cap, so it alone
        // accounts for the failure.
        new Cap(Cap.Config.gatorade("94:DE:B8:00:00:A1").offset(200).charging(1000, 2000)).powerOn();
        bench.typeMac("0000A1");
        bench.tapPlay();

        assertEquals(ProgressStatus.ERROR, bench.runFor(90));
        assertEquals("CHARGING_STOP_BEFORE_TIME", bench.errorKey());
        // The failure image goes on imageViewResult, the view that shows v on a pass.
        assertEquals(R.drawable.x, bench.image(R.id.imageViewResult));
        assertFalse(bench.testResult().get("charger_test").getAsBoolean());
    }
}
