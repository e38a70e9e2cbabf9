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

import standin.Camera;
import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class RechargeableCapPassTest {

    // the MAC read from the cap's QR code, play, and a cap whose vibration the operator confirms passes
    @Test
    public void capWithVibrationPasses() throws Exception {
        Bench bench = new Bench(Bench.RECHARGEABLE);
        new Cap(Cap.Config.rechargeable("BB:A0:50:00:00:B2").offset(200)).powerOn();
        bench.main.findViewById(R.id.imageViewBarcodeScanner).performClick();
        Host.waitSeconds(0.5);
        Camera.showQr(bench.main, "BB:A0:50:00:00:B2");
        Host.waitSeconds(0.5);
        assertEquals(1, bench.page());
        bench.tapPlay();

        bench.runUntil(ProgressStatus.ON_BUTTON_PRESSED, 90);
        bench.answerVibration(true);
        assertEquals(ProgressStatus.FINISH_SUCCESS, bench.runFor(60));
        assertEquals(R.drawable.v, bench.image(R.id.imageViewResult));
        JsonObject result = bench.testResult();
        assertTrue(result.get("is_passed").getAsBoolean());
        assertTrue(result.get("vibration_test").getAsBoolean());
    }
}
