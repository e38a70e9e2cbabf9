/*
 * Bridges FCM callbacks from the WIO_FCM base to the SDK's push handler and to the server.
 * onCreate caches the handler from ConfigurationApp, and the message and deleted-message callbacks
 * use that cached field, so onCreate must run first. onNewToken uploads a new token only when a
 * user is stored and the stored token is missing or different.
 */
package com.velmerex.water_io_sdk.push.impl;

import android.content.Intent;
import android.util.Log;

import com.project.wio_fcm.impl.WIO_FCM;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.push.entities.WIOServerPushImpl;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.Map;

public class WIO_Push_FCM_Impl extends WIO_FCM {

    /**
     * Null when the configuration has no push handler; incoming messages then turn FCM
     * notifications off.
     */
    private WIOServerPushImpl mWIOServerPushImpl;

    @Override public void onCreate() {
        mWIOServerPushImpl = ConfigurationApp.getInstance().getConfig().getWioPushHandler();
    } @Override public void onNewToken(String token) {
        String firebaseTokenFCM = SharedPrefsModuleHelper.getInstance().getFirebaseTokenFCM();
        int userId = SharedPrefsModuleHelper.getInstance().getUserId();
        // A userId of -1 means no user is stored, so the token is not sent.
        if (userId == -1) {
            Log.v("Token", "onNewToken getUserId == -1 return");
            return;
        }
        // Both branches send the same request; equals is reached only when the stored token is
        // non-null.
        if (firebaseTokenFCM == null) {
            WIONetwork.Api api = new WIONetwork.Api();
            api.userFcmToken(token, null);
        }
        else if (!firebaseTokenFCM.equals(token)) {
            WIONetwork.Api api = new WIONetwork.Api();
            api.userFcmToken(token, null);
        }
    }

    @Override public void onDeletedMessages() {
        if (mWIOServerPushImpl != null) mWIOServerPushImpl.onDeletedMessages();
    } @Override public void onMessageReceived(Map<String, String> dataPush, Long eventTime, String
            pushType, String jsonAsData, String titlePush, String body) {
        if (mWIOServerPushImpl != null) {
            mWIOServerPushImpl.start(dataPush,eventTime,pushType,jsonAsData,titlePush,body);
        }
        else {
            // disable fcm push if no mWIOServerPushImpl listener
            new WIONetwork.Settings().setFCMNotificationDisable();
        }
    } @Override public void onTaskRemoved(Intent rootIntent) {

    }
}
