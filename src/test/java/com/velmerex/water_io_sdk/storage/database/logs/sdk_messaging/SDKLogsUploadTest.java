/*
 * Checks that SDK logs are uploaded as a file at logout and cleared afterwards. After a login,
 * seven SDK_FLOW entries are inserted through SDKLogsRepository, the highest id is recorded, and
 * appLogout is called. The last upload on the server must contain the text of every step, and the
 * repository must return nothing for that id bound.
 */
package com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SDKLogsUploadTest {

    @Test
    public void logsWrittenToTheDatabaseAreUploadedAsAFileAtLogout() throws Exception {
        StandInServer server = Host.install();
        new WIONetwork.Api().appLogin("prod-gatorade@factory.test", "gatorade-ft2", null);
        Host.waitSeconds(2);
        SDKLogsRepository logs = new SDKLogsRepository();
        for (int i = 0; i < 7; i++) {
            logs.insert(new SDKLog(LogsType.SDK_FLOW, "Cap screen", "step " + i, "", ""));
        }
        // The wait comes before getMaxID so the id it reads takes in all seven inserts.
        Host.waitSeconds(1);
        long written = logs.getMaxID();

        new WIONetwork.Api().appLogout(null);
        Host.waitSeconds(2);
        List<JsonObject> uploads = server.uploads();
        // Only the most recent upload is examined, and its content field holds the file text.
        String file = uploads.get(uploads.size() - 1).get("content").getAsString();
        for (int i = 0; i < 7; i++) {
            // The file text is passed as the failure message, to show what was uploaded.
            assertTrue(file, file.contains("step " + i));
        }
        assertTrue(logs.getAllLogsSDKBellowID(written).isEmpty());
    }
}
