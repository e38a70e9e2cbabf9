/*
 * Tests that analytics reports reach the server and are not lost while the device is offline. A
 * user_log report made online is found under ft2/user_log. With the active network removed through
 * Robolectric's ShadowConnectivityManager, the next report is stored as one row in the
 * fail-request table instead. Once the network is back, resendFailedRequest sends that report and
 * empties the table. The reported helper reads the event types back from the server's database.
 */
package com.velmerex.water_io_sdk.network.networks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.SDKLogsDatabase;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import standin.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WIONetworkAnalyticsTest {

    @Test
    public void reportLandsInDatabaseAndOneMadeOfflineIsSentAgainWhenBack() throws Exception {
        StandInServer server = Host.install();
        new WIONetwork.Api().appLogin("prod-gatorade@factory.test", "gatorade-ft2", null);
        Host.waitSeconds(2);
        WIONetwork.Analytics analytics = new WIONetwork.Analytics();
        analytics.userLog(log("cap_opened"));
        Host.waitSeconds(1);
        assertEquals(Set.of("cap_opened"), reported(server));

        Context context = ModuleApp.getContext();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is kept so the same connection can be restored later.
        NetworkInfo online = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network is how the shadow reports that the device is offline.
        network.setActiveNetworkInfo(null);
        analytics.userLog(log("cap_closed"));
        Host.waitSeconds(1);
        FailRequestDao failed = SDKLogsDatabase.getInstance(context).failRequestDao();
        // The offline report is kept: one failed request is stored, and the server still holds
        // only cap_opened.
        assertEquals(1, failed.getAllFailRequestList().size());
        assertEquals(Set.of("cap_opened"), reported(server));

        network.setActiveNetworkInfo(online);
        // The resend is started explicitly here, and nothing else in the test triggers it when the
        // network returns.
        new WIONetwork.Settings().resendFailedRequest();
        Host.waitSeconds(1);
        assertEquals(Set.of("cap_opened", "cap_closed"), reported(server));
        // A successful resend removes the stored failed request.
        assertEquals(0, failed.getAllFailRequestList().size());
    }

    /**
     * Builds a minimal report body with an event type and the current time in milliseconds.
     */
    private static JsonObject log(String eventType) {
        JsonObject log = new JsonObject();
        log.addProperty("event_type", eventType);
        log.addProperty("event_time", System.currentTimeMillis());
        return log;
    }

    /** The event types of the user_log reports the stand-in database holds. */
    private static Set<String> reported(StandInServer server) {
        // Duplicate event types collapse into one entry, so the result is compared as a set of
        // types.
        Set<String> types = new TreeSet<>();
        JsonElement node = server.database("ft2/user_log");
        // A missing node gives an empty set instead of a failure.
        if (node != null) {
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) {
                types.add(e.getValue().getAsJsonObject().get("event_type").getAsString());
            }
        }
        return types;
    }
}
