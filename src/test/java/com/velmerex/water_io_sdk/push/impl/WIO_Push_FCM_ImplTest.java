/*
 * Delivers push intents to the messaging service that the app's manifest registers, and checks
 * where each one goes. The deliver helper finds that service by resolving the Firebase messaging
 * action, creates it with Robolectric and calls handleIntent, as Firebase does on receipt. With
 * RecordingPush configured in WIOConfig, each field of the message reaches its handler. With no
 * handler configured, the FCM flag in SharedPrefsModuleHelper turns off.
 */
package com.velmerex.water_io_sdk.push.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.push.entities.WIOMessage;
import com.velmerex.water_io_sdk.push.entities.WIOServerPushImpl;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class WIO_Push_FCM_ImplTest {

    /**
     * The class is public and static so that code outside this test can create it from the class
     * given to WIOConfig.
     */
    public static class RecordingPush extends WIOServerPushImpl {
        /**
         * The field is static because the test never holds the instance that receives the message,
         * and its value carries over between tests in this class.
         */
        static WIOMessage received;

        @Override
        public void onWIOMessageReceived(Context context, WIOMessage message) {
            received = message;
        }

        @Override
        public void onDeletedMessages() {
        }
    }

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
    }

    // The service the manifest names for Firebase's messaging event, handed a message as Firebase does
    private static void deliver(Intent push) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // resolveService returns null when no matching service is declared, and the next line
        // would then fail with a NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // asSubclass fails at once if the declared service is not a FirebaseMessagingService.
        Class<? extends FirebaseMessagingService> service =
                Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        // create() runs the service's onCreate before the intent is handled.
        Robolectric.buildService(service).create().get().handleIntent(push);
    }

    private static Intent push(String pushType) {
        // Builds the intent Firebase hands its service: a message id tied to the type, the sent
        // time in milliseconds, and the data keys push_type, json_data, title and body.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-" + pushType)
                .putExtra("google.sent_time", 1700000000000L)
                .putExtra("push_type", pushType)
                .putExtra("json_data", "{\"n\":1}")
                .putExtra("title", "Drink")
                .putExtra("body", "Time for water");
    }

    // S6: a push reaches the app's WIOServerPushImpl with its type, title, body, time and json data
    @Test
    public void messageReachesPushHandler() throws Exception {
        // The class is passed rather than an instance, so the handler is created on the SDK's
        // side.
        new WIOConfig().setWIOServerPushImp(RecordingPush.class).build();

        deliver(push(WIOServerPushImpl.MESSAGE_KEY));

        WIOMessage msg = RecordingPush.received;
        assertEquals(WIOServerPushImpl.MESSAGE_KEY, msg.getPushType());
        assertEquals("Drink", msg.getTitle());
        assertEquals("Time for water", msg.getBody());
        assertEquals(1700000000000L, msg.getTimeStamp());
        // The json_data string is parsed, so n comes back as the number 1.
        assertEquals(1, msg.getExtraJsonData().get("n").getAsInt());
    }

    // With no push handler configured, a push switches FCM off (Firebase itself is out of reach here)
    @Test
    public void messageWithoutHandlerDisablesFcm() throws Exception {
        new WIOConfig().build();

        deliver(push(WIOServerPushImpl.REGULAR_NOTIFICATION_KEY));

        // The flag is read back from settings after delivery, and false means FCM has been
        // switched off.
        assertFalse(SharedPrefsModuleHelper.getInstance().getFCMEnable());
    }
}
