/*
 * Checks ModuleApp.handleFCM. With a Firebase application id in SharedPrefsModuleHelper, the call
 * must leave a FirebaseApp whose options carry that id and an SDK log entry whose event data is
 * initPush.
 */
package com.velmerex.water_io_sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PushManagerRepoTest {

    // ModuleApp's push start-up: Firebase starts from the stored application id; the token request,
    // which cannot succeed here, is reported to the SDK logs instead of throwing
    @Test
    public void handleFcmStartsFirebaseAndLogsTokenFailure() {
        // Installs the AndroidKeyStore provider for the JVM before any settings are read or
        // written.
        AndroidKeyStoreProvider.install();
        // AsyncTask work runs on the calling thread, so the log entry exists before the assertions
        // run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String appId = "1:1234567890:android:0123456789abcdef";
        SharedPrefsModuleHelper.getInstance().setFirebaseApplicationId(appId);

        ModuleApp.handleFCM(RuntimeEnvironment.getApplication());

        assertEquals(appId, FirebaseApp.getInstance().getOptions().getApplicationId());
        // Using Long.MAX_VALUE as the bound takes in every stored log.
        assertTrue(new SDKLogsRepository().getAllLogsSDKBellowID(Long.MAX_VALUE).stream()
                .anyMatch(log -> "initPush".equals(log.getEventData())));
    }
}
