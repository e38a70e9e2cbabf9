/*
 * Logs in a user, sets the server's minimum build above the app's own, and launches. The splash
 * must stay in front under a dialog that can't be cancelled, and the server must hold an
 * old-version report that carries the required build.
 */
package com.project.ft2application.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.JsonElement;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashOutdatedAppTest {

    private static final String EMAIL = "prod-gatorade@factory.test";

    // a minimum build above this app's 75 keeps the splash under the update dialog, which
    // can't be dismissed, and reports the old version to the database
    @Test
    public void minimumBuildAbove75ShowsUpdateDialog() throws Exception {
        StandInServer server = Host.install();
        // The API login stores a user, so the splash gets past the login step and reaches the
        // version check.
        new WIONetwork.Api().appLogin(EMAIL, "gatorade-ft2", null);
        Host.waitSeconds(2);
        SharedPrefsHelper.getInstance().setAppTypeConfig(EMAIL);
        // 76 is the smallest build above 75, so the test checks the lowest value that must trigger
        // the update.
        server.setMinBuild(76);

        Host.launch();
        Host.waitSeconds(3);

        assertTrue(Host.foreground() instanceof SplashActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Takes the first entry of the node. If no report was written, this line throws instead of
        // failing an assertion.
        Map.Entry<String, JsonElement> report = server.database("ft2/application_old_version").getAsJsonObject().entrySet().iterator().next();
        assertEquals(76, report.getValue().getAsJsonObject().get("the_last_app_version_build_code").getAsInt());
    }
}
