package com.project.wio_fcm.impl;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push service base: each received FCM message is handed to the subclass as its data map, sent
 * time, push type, json data, title and body.
 */
public abstract class WIO_FCM extends FirebaseMessagingService {

    // Data keys of a push: the type that picks the action, and the json payload.
    public static final String PUSH_TYPE_KEY = "push_type";
    public static final String JSON_DATA_KEY = "json_data";
    // Title and body of a data-only push; a notification's own title and body come first.
    public static final String TITLE_KEY = "title";
    public static final String BODY_KEY = "body";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get(TITLE_KEY);
        String body = data.get(BODY_KEY);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }
        onMessageReceived(data, remoteMessage.getSentTime(), data.get(PUSH_TYPE_KEY),
                data.get(JSON_DATA_KEY), title, body);
    }

    public abstract void onMessageReceived(Map<String, String> dataPush, Long eventTime, String pushType,
                                           String jsonAsData, String titlePush, String body);
}
