/*
 * Runs the SDK on its own, without the app, against a Cap whose MAC is stored in the prefs: scan,
 * connect, default procedure, a log event, a config write and read-back, then a disconnect. Each
 * stage is reached by advancing Robolectric's paused main looper, and every reply is caught by the
 * listener given to SingletonHandleConnection. The checks cover the procedure's replies, the
 * decoded log, the value read back, the disconnect callback and exactly one sendLogs summary row
 * in the SDK's log database.
 */
package com.velmerex.water_io_sdk.ble;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.velmerex.water_io_sdk.ble.connection.command.DisconnectDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.GetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.SetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.GoalReachedLedsPlanType;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.network.entities.requests.model.NetworkConfiguration;
import com.velmerex.water_io_sdk.storage.database.logs.SDKLogsDatabase;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.cap.Cap;
import standin.keystore.AndroidKeyStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own scan, connection worker and default procedure against the stand-in cap: the
 * command frames and acks of EnumCommandDevice must carry a whole session.
 */
@RunWith(RobolectricTestRunner.class)
public class CapProtocolTest {

    /**
     * Used for the cap, the MAC saved in the prefs and the disconnect check, so all three must
     * agree.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";

    @Test
    public void theSdkScansConnectsRunsItsProcedureAndReadsAnnouncedLogs() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        // AsyncTasks then run at once on the calling thread instead of on a background executor,
        // so their work is finished within the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These grants, together with the enabled adapter, the location mode and the running task
        // set below, make up the device state the SDK runs in.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Both base URLs point at the loopback address.
        SharedPrefsModuleHelper.getInstance().setBaseConfiguration(new NetworkConfiguration("http://127.0.0.1:9/", "http://127.0.0.1:9/", true));
        SharedPrefsModuleHelper.getInstance().setMacAddress(MAC);

        // Keyed by command name, so a later reply replaces an earlier one; the last config check
        // reads the second GET_MULTI_PARAM_CONFIG_COMMAND reply.
        Map<String, String> responses = new HashMap<>();
        List<DeviceLog> logs = new ArrayList<>();
        List<String> disconnects = new ArrayList<>();
        // The callbacks fill the three collections; onConnect and onLastLog are left empty.
        SingletonHandleConnection.getInstance().setContext(app).setIsSupportMultiConnectionDevice(false).setListener(new IServiceBaseEvent() {
            public void onReadLog(ArrayList<DeviceLog> logList, String macAddress) { logs.addAll(logList); }
            public void onLastLog(DeviceLog deviceLog) { }
            public void onConnect(String macAddress) { }
            public void onDisconnect(String macAddress) { disconnects.add(macAddress); }
            public void onCommandResponse(String emit, String payload, String macAddress) { responses.put(emit, payload); }
        });

        ScanningBeacon.registerReceiver(app);
        Cap cap = new Cap(new Cap.Config(MAC).versions("3.15", "1.02", "3")).powerOn();
        // Advances the paused main looper by 3 s of simulated time, running every task due in it;
        // scan, connection and the default procedure must all finish within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(cap.isConnected());
        assertEquals("3.15", responses.get("GET_VERSION_DEVICE_COMMAND"));
        assertEquals("3", responses.get("GET_HARDWARE_VERSION_DEVICE_COMMAND"));
        assertEquals("Successfully", responses.get("CLEAR_LOGS_COMMAND"));
        // The full reply is the failure message, so a failed check shows what the cap sent.
        assertTrue(responses.get("GET_MULTI_PARAM_CONFIG_COMMAND"), responses.get("GET_MULTI_PARAM_CONFIG_COMMAND").contains("\"is_all_ok\":true"));

        // One event of type G with extra data 1, checked below as the single log read.
        cap.log('G', 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, logs.size());
        assertEquals("G", logs.get(0).getEventType());
        assertEquals(1, logs.get(0).getExtraData());

        // a one-byte config value is set, then read back as the cap keeps it
        assertTrue(SingletonHandleConnection.getInstance().setDirectCommand(new SetMultiConfigCommand(new ArrayList<>(Collections.singletonList(new GoalReachedLedsPlanType(5))))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(SingletonHandleConnection.getInstance().setDirectCommand(new GetMultiConfigCommand(new ArrayList<>(Collections.singletonList(new GoalReachedLedsPlanType())))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The value comes back as the string "5" inside the reply's JSON.
        assertTrue(responses.get("GET_MULTI_PARAM_CONFIG_COMMAND"), responses.get("GET_MULTI_PARAM_CONFIG_COMMAND").contains("\"data\":\"5\""));

        assertTrue(SingletonHandleConnection.getInstance().setDirectCommand(new DisconnectDeviceCommand()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(disconnects.contains(MAC));
        int summaries = 0;
        for (SDKLog row : SDKLogsDatabase.getInstance(app).logsSDKDao().getAllLogsListBellowID(Long.MAX_VALUE)) {
            if ("sendLogs summary".equals(row.getEventData())) summaries++;
        }
        // Exactly one summary row is expected for the whole session, so either a repeated summary
        // or a missing one fails.
        assertEquals(1, summaries);
    }
}
