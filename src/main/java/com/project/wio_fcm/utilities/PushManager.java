package com.project.wio_fcm.utilities;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.project.wio_fcm.interfaces.ILogger;
import com.project.wio_fcm.interfaces.ISharedPrefFCM;
import com.project.wio_fcm.storage.ConfigWIOFCM;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts Firebase from the stored application id, fetches the FCM token and (un)subscribes the
 * app type and user topics. Failures (Firebase not started, servers out of reach) go to the
 * ILogger from ConfigWIOFCM and are never thrown.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    /**
     * Null until a subscribe or unsubscribe call has completed; then whether the topics are
     * subscribed.
     */
    public static Boolean isSubscribeToPushService = null;

    /**
     * Starts the default FirebaseApp if none runs yet and, with FCM enabled, requests the token.
     * A token not yet on the server goes to ILogger.reportUserFcmToken.
     */
    public static void initPush(Context context) {
        ISharedPrefFCM pref = ConfigWIOFCM.getInstance().getPrefListener();
        if (pref == null) {
            reportException("initPush", "ConfigWIOFCM has no ISharedPrefFCM");
            return;
        }
        try {
            if (FirebaseApp.getApps(context).isEmpty()) {
                String applicationId = pref.getFirebaseApplicationId();
                if (applicationId == null) {
                    reportException("initPush", "FirebaseApp not initialised: no firebase application id");
                    return;
                }
                FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                        .setApplicationId(applicationId).build());
            }
            if (!pref.getFCMEnable())
                return;
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    reportException("initPush", "FCM token request failed: " + task.getException());
                    return;
                }
                ILogger logger = ConfigWIOFCM.getInstance().getLogger();
                if (logger != null && !pref.isAlreadyUpdateFCMTokenToServer())
                    logger.reportUserFcmToken(task.getResult());
            });
        } catch (Exception e) {
            reportException("initPush", e.toString());
        }
    }

    /**
     * Does nothing while FCM is disabled.
     */
    public static void subscribeToPushService() {
        ISharedPrefFCM pref = ConfigWIOFCM.getInstance().getPrefListener();
        if (pref == null) {
            reportException("subscribeToPushService", "ConfigWIOFCM has no ISharedPrefFCM");
            return;
        }
        if (!pref.getFCMEnable())
            return;
        try {
            List<String> topics = getTopics(pref);
            List<Task<Void>> tasks = new ArrayList<>();
            for (String topic : topics)
                tasks.add(FirebaseMessaging.getInstance().subscribeToTopic(topic));
            Tasks.whenAll(tasks).addOnCompleteListener(task -> {
                if (task.isSuccessful())
                    isSubscribeToPushService = true;
                reportTopic("subscribeToPushService", "subscribe", topics, task);
            });
        } catch (Exception e) {
            reportException("subscribeToPushService", e.toString());
        }
    }

    public static void unSubscribeToPushService() {
        ISharedPrefFCM pref = ConfigWIOFCM.getInstance().getPrefListener();
        if (pref == null) {
            reportException("unSubscribeToPushService", "ConfigWIOFCM has no ISharedPrefFCM");
            return;
        }
        try {
            List<String> topics = getTopics(pref);
            List<Task<Void>> tasks = new ArrayList<>();
            for (String topic : topics)
                tasks.add(FirebaseMessaging.getInstance().unsubscribeFromTopic(topic));
            Tasks.whenAll(tasks).addOnCompleteListener(task -> {
                if (task.isSuccessful())
                    isSubscribeToPushService = false;
                reportTopic("unSubscribeToPushService", "unsubscribe", topics, task);
            });
        } catch (Exception e) {
            reportException("unSubscribeToPushService", e.toString());
        }
    }

    /**
     * The app type topic, and "appType_userId" once a user is stored (user id other than -1).
     */
    private static List<String> getTopics(ISharedPrefFCM pref) {
        List<String> topics = new ArrayList<>();
        String appType = pref.getAppType();
        topics.add(appType);
        if (pref.getUserId() != -1)
            topics.add(appType + "_" + pref.getUserId());
        return topics;
    }

    private static void reportTopic(String methodName, String reportType, List<String> topics, Task<Void> task) {
        ILogger logger = ConfigWIOFCM.getInstance().getLogger();
        String result = task.isSuccessful() ? "success" : String.valueOf(task.getException());
        if (logger != null)
            logger.reportTopicProgress(methodName, reportType, topics.toString(), result, !task.isSuccessful());
        else
            Log.w(TAG, methodName + " " + topics + ": " + result);
    }

    private static void reportException(String methodName, String msg) {
        ILogger logger = ConfigWIOFCM.getInstance().getLogger();
        if (logger != null)
            logger.reportException(methodName, msg);
        else
            Log.w(TAG, methodName + ": " + msg);
    }
}
