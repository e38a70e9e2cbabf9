/*
 * Follows a cap from pairing in the foreground to a log read after the app is gone. A
 * ComponentActivity is started, and a WIOApp built for foreground and background mode is
 * registered as its lifecycle observer. The scanning wizard with ProcedureFirstConnection then
 * pairs a powered Cap, which the test confirms by the MAC stored in SharedPrefsModuleHelper. The
 * activity is destroyed, the BLE service is reached through a bind and told its task was removed,
 * and a sip log on the cap must still end up in HydrationRepo.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.activity.ComponentActivity;

import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureFirstConnection;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackScanningWizardMode;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.ble.services.ServiceBleFactory;
import com.velmerex.water_io_sdk.ble.services.abstraction.BaseServiceBle;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
public class WIOAppForegroundAndBackgroundTest {

    private static final String MAC = "00:A0:50:44:55:66";

    @Test
    public void wizardPairsANewCapWhoseLogsAreReadOnceTheAppIsClosed() throws Exception {
        Host.install();
        Application app = RuntimeEnvironment.getApplication();
        // Background location is granted up front, as Android requires it for scanning while no
        // activity is visible.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).setup();
        WIOApp wio = WIOAppFactory.getWioApp(screen.get(), new WIOConfig().setAppMode(AppMode.FOREGROUND_AND_BACKGROUND).build());
        // As an observer, the WIOApp receives the activity's lifecycle events, including the
        // pause, stop and destroy later in the test.
        screen.get().getLifecycle().addObserver(wio);
        Host.waitSeconds(1);

        Cap cap = new Cap(new Cap.Config(MAC)).powerOn();
        wio.getWIOSmartDevice().startCustomScanningWizardMode(result -> { }, new ProcedureFirstConnection(), new CallbackScanningWizardMode() {
            // The wizard hands over its feedback handle through onAttachFeedback before it calls
            // onConnect, which answers through this field.
            CallbackScanningWizardModeFeedback mFeedback;

            @Override
            public void onAttachFeedback(CallbackScanningWizardModeFeedback feedback) {
                mFeedback = feedback;
            }

            // the user confirms the cap that blinks
            @Override
            public void onConnect(String macAddress) {
                // Answering true accepts the offered cap, and the stored-MAC assertion below
                // depends on that acceptance.
                mFeedback.clientResponse(true);
            }

            @Override
            public void deviceState(DeviceLog deviceLog) {
            }

            @Override
            public void onDisconnect(String macAddress, String id, boolean isRemoveFromBlackList) {
            }

            @Override
            public void onConnectCapStuckInBoot(String macAddress) {
            }
        });
        Host.waitSeconds(3);
        // This confirms the pairing: exactly one MAC, this cap's, is stored.
        assertEquals(Collections.singletonList(MAC), SharedPrefsModuleHelper.getInstance().getMacAddress());

        // the app closes and its task is removed, as the system does when the user swipes it away
        screen.pause().stop().destroy();
        // A one-element array lets the anonymous ServiceConnection pass the service back to the
        // test method.
        BaseServiceBle[] service = new BaseServiceBle[1];
        // With flags 0 (no BIND_AUTO_CREATE) the bind does not create the service, so the test
        // relies on it already running.
        app.bindService(new Intent(app, ServiceBleFactory.geServiceBleFactory()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((BaseServiceBle.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // This short wait lets onServiceConnected run before service[0] is read.
        Host.waitSeconds(0.1);
        // The sip log is queued only after onTaskRemoved, so any read it causes happens after the
        // task is removed.
        service[0].onTaskRemoved(null);
        cap.log('\u00dc', 40 << 8 | 50);
        Host.waitSeconds(5);
        // A start level of 40 and an end level of 50, in units of 5 ml, give an end level of 250
        // ml.
        assertEquals(250, HydrationRepo.getInstance().getAllHydration().get(0).getLevel_end());
    }
}
