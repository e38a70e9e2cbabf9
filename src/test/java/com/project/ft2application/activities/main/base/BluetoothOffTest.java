/*
 * Runs a bench to play, turns Bluetooth off, and checks four results: the run ends in the
 * phone-limitation error, the Bluetooth off dialog shows, the pager is back on the first page, and
 * the server holds one powered_off report. Turning Bluetooth back on must not add a second report.
 */
package com.project.ft2application.activities.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.JsonElement;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.utilities.Bench;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class BluetoothOffTest {

    // Bluetooth turned off during a test shows its dialog and stops the test
    @Test
    public void bluetoothOffShowsDialogAndStopsTest() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        bench.typeMac("0000A1");
        bench.tapPlay();

        bench.bluetoothOff();
        // runFor returns as soon as the status is ERROR or FINISH_SUCCESS, or else after 2 seconds
        // in half-second steps, so ERROR means the run ended within that time.
        assertEquals(ProgressStatus.ERROR, bench.runFor(2));
        assertEquals("LIMITATION_PHONE_DEVICE", bench.errorKey());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Bluetooth off", shadowOf(dialog).getTitle().toString());
        assertEquals(0, bench.page());
        assertEquals(1, poweredOffReports(bench));

        // After a second with Bluetooth on again, the count must still be one, so turning it back
        // on is not reported as another power-off.
        Host.bluetooth(true);
        Host.waitSeconds(1);
        assertEquals(1, poweredOffReports(bench));
    }

    /** The app_connectivity "powered_off" reports the stand-in database holds. */
    private static int poweredOffReports(Bench bench) {
        // Counts only entries whose event_data is the string powered_off; the sdk_errors node is
        // null until something is written there, and the count then stays 0.
        int count = 0;
        JsonElement errors = bench.server.database("ft2/sdk_errors");
        if (errors != null) {
            for (Map.Entry<String, JsonElement> e : errors.getAsJsonObject().entrySet()) {
                if ("powered_off".equals(e.getValue().getAsJsonObject().get("event_data").getAsString())) count++;
            }
        }
        return count;
    }
}
