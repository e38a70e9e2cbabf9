/*
 * Drives a paired Cap through a boot-started background read and checks both storage and
 * reporting. After login, configuration and storing the cap's MAC, a sip log is queued on the
 * powered cap and the boot broadcast is sent. The test then expects exactly one hydration record
 * in HydrationRepo and a matching hydration event under the server's ft2/sdk_ble_events node. A
 * refill log on the same cap afterwards must add a second record.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationModel;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Host;
import standin.cap.Cap;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScanningBackgroundBeaconTest {

    private static final String MAC = "00:A0:50:11:22:33";

    @Test
    public void afterBootThePairedCapIsReadInTheBackgroundAndItsHydrationStoredAndReported() throws Exception {
        StandInServer server = Host.install();
        new WIONetwork.Api().appLogin("prod-gatorade@factory.test", "gatorade-ft2", null);
        Host.waitSeconds(2);
        new WIOConfig().setAppMode(AppMode.FOREGROUND_AND_BACKGROUND).build();
        SharedPrefsModuleHelper.getInstance().setMacAddress(MAC);
        // a sip: the level went from 40 to 50 (units of 5 ml)
        Cap cap = new Cap(new Cap.Config(MAC)).powerOn();
        // Here 40 << 8 | 50 puts the start level 40 in the high byte and the end level 50 in the
        // low byte: 10240 + 50 = 10290.
        cap.log('\u00dc', 40 << 8 | 50);

        ModuleApp.getContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.waitSeconds(5);

        List<HydrationModel> stored = HydrationRepo.getInstance().getAllHydration();
        assertEquals(1, stored.size());
        // The stored levels are in millilitres, 40 × 5 = 200 and 50 × 5 = 250.
        assertEquals(200, stored.get(0).getLevel_start());
        assertEquals(250, stored.get(0).getLevel_end());
        boolean reported = false;
        // Any entry under the node counts if its event_type is hydration and its device_id is this
        // cap's MAC, and the |= keeps a match once one is found.
        for (java.util.Map.Entry<String, JsonElement> e : server.database("ft2/sdk_ble_events").getAsJsonObject().entrySet()) {
            reported |= e.getValue().getAsJsonObject().get("event_type").getAsString().equals("hydration")
                    && e.getValue().getAsJsonObject().get("device_id").getAsString().equals(MAC);
        }
        assertTrue(reported);

        // a refill of type 1 (drink and refill): the bottle of 500 ml now holds 200 ml
        cap.log('\u00d0', 200, 1);
        Host.waitSeconds(5);
        stored = HydrationRepo.getInstance().getAllHydration();
        // The assertions take index 0 as the newest record: its amount is 500 − 200 = 300 and its
        // end level is the 200 ml left in the bottle.
        assertEquals(2, stored.size());
        assertEquals(300, stored.get(0).getAmount());
        assertEquals(200, stored.get(0).getLevel_end());
    }
}
