/*
 * Runs the service in the foreground with a silent, minimum-importance notification, so Android
 * keeps it alive while it works. mainCode builds the notification, creates its channel and then
 * calls startForeground. onStartCommand uses the stored app mode to decide whether the system
 * should recreate the service after a kill. On destruction the notification is removed and
 * killProcess is called in every app mode, unlike the restart decision.
 */
package com.velmerex.water_io_sdk.ble.services.v1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.services.abstraction.DefaultService;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class BleServiceSDK26NoSupportBeacon extends DefaultService {
    private static final int NOTIFICATION_ID = 1;

    /**
     * The app type from WIONetwork settings is read once, when the class loads. It serves as the
     * channel id and the notification title, and a second read supplies the body text.
     */
    private static final String NOTIFICATION_CHANNEL_ID = new WIONetwork.Settings().getAppType();
    private static final String TAG = BleServiceSDK26NoSupportBeacon.class.getSimpleName();
    private static final CharSequence NOTIFICATION_CHANNEL_NAME = "Service channel";
    private static final String NOTIFICATION_CHANNEL_DESC = "Notification channel service background device";

    @Override
    protected int onStartCommand() {
        // Only FOREGROUND_AND_BACKGROUND returns START_STICKY, so the system recreates the service
        // after killing it; every other mode gets START_NOT_STICKY and stays stopped.
        boolean isRestartRequire = SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND;
        return isRestartRequire ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    protected void mainCode() {
        startInForeground();
    }

    @Override
    protected void onCreateService() {
        //nothing
    }

    @Override
    protected void onTaskRemovedService() {
        //nothing
    }

    private void startInForeground() {
        Intent activityIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), android.R.drawable.stat_sys_data_bluetooth))//bluetooth icon
                .setContentTitle(NOTIFICATION_CHANNEL_ID)
                .setContentText(new WIONetwork.Settings().getAppType())
                .setTicker("TICKER")
                .setSound(null)
                .setContentIntent(pendingIntent)
                .build();
        // On platforms with notification channels, the channel must exist before startForeground
        // is called; IMPORTANCE_MIN plus a null sound keep the notification quiet.
        NotificationChannel notificationChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_MIN
        );
        notificationChannel.setSound(null, null);
        notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager the method returns before startForeground, so the service
        // is never moved to the foreground.
        if (notificationManager == null) {
            return;
        }
        notificationManager.createNotificationChannel(notificationChannel);
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    protected void onDestroyService() {
        stopForeground(true);
        killProcess();
    }
}
