/*
 * Reads a rechargeable cap's MAC from a QR code through the camera scanner page, runs the test,
 * answers yes to the vibration question and expects success with vibration_test true. The camera
 * is checked to be held only while the scanner page is on screen.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import standin.Camera;
import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class RechargeableCapPassTest {

    // the MAC read from the cap's QR code, play, and a cap whose vibration the operator confirms passes
    @Test
    public void capWithVibrationPasses() throws Exception {
        // Registers camera id 0 with Robolectric, so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // the phone's back camera
        Bench bench = new Bench(Bench.RECHARGEABLE);
        new Cap(Cap.Config.rechargeable("BB:A0:50:00:00:B2").offset(200)).powerOn();
        // the camera is open only while the scanner page is shown
        BarcodeView camera = ((DecoratedBarcodeView) bench.main.findViewById(R.id.barcodeView)).getBarcodeView();
        assertNull(camera.getCameraInstance());
        bench.main.findViewById(R.id.imageViewBarcodeScanner).performClick();
        Host.waitSeconds(0.5);
        // After the half-second wait, the scanner page holds an open camera.
        assertNotNull(camera.getCameraInstance());
        Camera.showQr(bench.main, "BB:A0:50:00:00:B2");
        Host.waitSeconds(0.5);
        // The scanned MAC leads to page 1, just as typing it does in the other tests.
        assertEquals(1, bench.page());
        // Leaving the scanner page has released the camera again.
        assertNull(camera.getCameraInstance());
        bench.tapPlay();

        // Its result isn't asserted, so a run that never reaches ON_BUTTON_PRESSED shows up only
        // at the final status check.
        bench.runUntil(ProgressStatus.ON_BUTTON_PRESSED, 90);
        bench.answerVibration(true);
        assertEquals(ProgressStatus.FINISH_SUCCESS, bench.runFor(60));
        assertEquals(R.drawable.v, bench.image(R.id.imageViewResult));
        JsonObject result = bench.testResult();
        assertTrue(result.get("is_passed").getAsBoolean());
        assertTrue(result.get("vibration_test").getAsBoolean());
    }
}
