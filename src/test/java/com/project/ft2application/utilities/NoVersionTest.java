/*
 * Covers a hardware version the server has no firmware for. The run ends in ERROR with
 * NO_AVAILABLE_VERSION, and the offered bootloader install writes the server's bootloader behind a
 * progress dialog and a Success toast. A second run then reads the new boot version from the cap.
 */
package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
public class NoVersionTest {

    // no version on the server shows DialogFileNoExist; on a Silab cap its "install bootloader" writes the server's bootloader with DialogBootloaderSilab
    @Test
    public void noVersionShowsDialogFileNoExistWhoseInstallWritesTheBootloader() throws Exception {
        FirmwareBench bench = new FirmwareBench(Bench.GATORADE);
        // Hardware "7" is the one the server holds no firmware for, which is why the run ends in
        // the error below.
        new Cap(new Cap.Config("94:DE:B8:00:07:10").versions("7.10", "1.02", "7").offset(200)).powerOn();
        bench.start("000710");

        assertEquals(ProgressStatus.ERROR, bench.runUntil(ProgressStatus.ERROR, 30));
        // The error details are read from the data held on the shared ERROR constant, a JsonObject
        // with an ERROR_KEY.
        assertEquals("NO_AVAILABLE_VERSION", ((JsonObject) ProgressStatus.ERROR.getData()).get("ERROR_KEY").getAsString());
        Host.waitSeconds(0.5);
        View install = ShadowDialog.getLatestDialog().findViewById(R.id.btnInstallBootloader);
        assertTrue(install.isShown());
        install.performClick();
        // At most 60 half-second waits, about 30 s, stopping at the first toast.
        for (int i = 0; i < 60 && ShadowToast.shownToastCount() == 0; i++)
            Host.waitSeconds(0.5);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Unlike the firmware dialogs, the From text here is the bare hardware number, without
        // quotes.
        assertEquals(Collections.singletonList("From: 7\nTo: New bootloader version - 1202 100%"), FirmwareBench.progressDialogs());

        // tested again, the cap has the new bootloader
        Host.waitSeconds(1);
        bench.start("000710");
        // Its status isn't asserted; what is checked is the boot version stored from this second
        // connection.
        bench.runUntil(ProgressStatus.ERROR, 30);
        assertEquals("12.02", SharedPrefsModuleHelper.getInstance().getBootVersionDevice());
    }
}
