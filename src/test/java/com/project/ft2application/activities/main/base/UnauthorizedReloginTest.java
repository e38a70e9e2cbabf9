package com.project.ft2application.activities.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;

import com.project.ft2application.activities.login.LoginActivity;
import com.project.ft2application.activities.main.gatorade.GatoradeMainActivity;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnauthorizedReloginTest {

    private static final String EMAIL = "prod-gatorade@factory.test";

    // once the server has ended the session, the next call's 401 (here the SDK's token
    // renewal) raises the re-login dialog; re-login logs out and goes back through the splash to the login screen
    @Test
    public void unauthorizedRaisesReloginAndLogoutReturnsToLogin() throws Exception {
        StandInServer server = Host.install();
        new WIONetwork.Api().appLogin(EMAIL, "gatorade-ft2", null);
        Host.waitSeconds(2);
        SharedPrefsHelper.getInstance().setAppTypeConfig(EMAIL);
        Host.launch();
        Host.waitSeconds(3);
        assertTrue(Host.foreground() instanceof GatoradeMainActivity);

        server.endSessions(EMAIL);
        // the SDK renews its database token every 45 minutes
        Host.waitSeconds(46 * 60);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitSeconds(6);

        assertEquals(-1, new WIONetwork.Settings().getUserId());
        assertTrue(Host.foreground() instanceof LoginActivity);
        // the app starts once: its task holds the one login screen
        ActivityManager activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        assertEquals(1, activityManager.getRunningTasks(1).get(0).numActivities);
    }
}
