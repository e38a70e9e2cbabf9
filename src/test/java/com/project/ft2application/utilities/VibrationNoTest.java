/*
 * A rechargeable cap whose vibration the operator denies must end in VIBRATION_NOT_WORK, with a
 * failed record and vibration_test false.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.project.ft2application.enums.ProgressStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class VibrationNoTest {

    // the operator answers "no" to the vibration: the test stops and is reported as failed
    @Test
    public void vibrationAnsweredNoFails() throws Exception {
        Bench bench = new Bench(Bench.RECHARGEABLE);
        new Cap(Cap.Config.rechargeable("BB:A0:50:00:00:B2").offset(200)).powerOn();
        // The MAC is typed here, whereas the passing rechargeable test reads it from a QR code.
        bench.typeMac("0000B2");
        bench.tapPlay();

        bench.runUntil(ProgressStatus.ON_BUTTON_PRESSED, 90);
        // Answered as soon as runUntil returns; that call's status isn't checked.
        bench.answerVibration(false);
        // Allows 5 s for the answer to turn into ERROR.
        assertEquals(ProgressStatus.ERROR, bench.runFor(5));
        assertEquals("VIBRATION_NOT_WORK", bench.errorKey());
        JsonObject result = bench.testResult();
        assertFalse(result.get("is_passed").getAsBoolean());
        assertFalse(result.get("vibration_test").getAsBoolean());
    }
}
