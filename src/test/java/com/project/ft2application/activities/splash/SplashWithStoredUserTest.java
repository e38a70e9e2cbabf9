/*
 * Logs a user in through the API and then launches the app. The splash must open that account's
 * main screen after it stores the account's calibration limits. It must do so even for an
 * upper-case e-mail while the default locale is Turkish.
 */
package com.project.ft2application.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.project.ft2application.activities.main.rechargeable.RechargeableMainActivity;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashWithStoredUserTest {

    private static final String EMAIL = "waterio-2020@factory.test";

    // a stored user: the splash loads the server's factory limits, pings and opens the main
    // screen of the user's app type
    @Test
    public void storedUserGoesToMainScreenWithFactoryLimits() throws Exception {
        Host.install();
        new WIONetwork.Api().appLogin(EMAIL, "rechargeable-ft2", null);
        Host.waitSeconds(2);
        SharedPrefsHelper.getInstance().setAppTypeConfig(EMAIL);

        Host.launch();
        Host.waitSeconds(3);

        assertTrue(Host.foreground() instanceof RechargeableMainActivity);
        // Both limits are read back from the app's preferences, so they show that the splash
        // stored what the server serves for this account.
        assertEquals(150, SharedPrefsHelper.getInstance().getMinCalibration());
        assertEquals(250, SharedPrefsHelper.getInstance().getMaxCalibration());
    }

    @Test
    public void upperCaseStoredUserUnderTurkishLocaleGoesToRechargeableMainScreen() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Host.install();
            // Upper-cased with Locale.ROOT, so the stored text holds plain ASCII capitals and only
            // the app's own case handling meets the Turkish locale.
            new WIONetwork.Api().appLogin(EMAIL.toUpperCase(Locale.ROOT), "rechargeable-ft2", null);
            Host.waitSeconds(2);
            SharedPrefsHelper.getInstance().setAppTypeConfig(EMAIL.toUpperCase(Locale.ROOT));

            Host.launch();
            Host.waitSeconds(3);

            assertTrue(Host.foreground() instanceof RechargeableMainActivity);
        } finally {
            // Restores the default locale even when an assertion fails, so later tests do not run
            // in Turkish.
            Locale.setDefault(locale);
        }
    }
}
