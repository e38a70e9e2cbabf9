/*
 * Started service that keeps a ConnectionReceiver registered for its lifetime: registered in
 * onCreate, unregistered in onDestroy. On Android 8 and later, each start request moves the
 * service into the foreground with a minimal notification. That notification uses a channel whose
 * id is the stored app type. It returns START_STICKY so the system recreates it after killing it.
 * Binding is not supported and throws.
 */
package com.velmerex.water_io_sdk.network.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.velmerex.water_io_sdk.network.receivers.ConnectionReceiver;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ServiceConnection extends Service {

    private static final int NOTIFICATION_ID = 1;
    private static final CharSequence NOTIFICATION_CHANNEL_NAME = "Service channel";

    private ConnectionReceiver mConnectionReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check keeps registration to a single one; onDestroy clears the field so a later
        // onCreate can register again.
        if(mConnectionReceiver == null){
            mConnectionReceiver = new ConnectionReceiver();
            registerReceiver(mConnectionReceiver, mConnectionReceiver.getFilter());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mConnectionReceiver != null){
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
    }

    //this onStartCommand(Intent, int, int) method will invoke every time, any component call Context.startService().
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Before Android 8 the service runs without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInForeground();
        }
        return START_STICKY;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startInForeground() {
        // Channel id is the stored app type, or an empty string when none is stored; the
        // notification and the channel use the same id.
        String channelId = SharedPrefsModuleHelper.getInstance().getAppType();
        if(channelId == null){
            channelId = "";
        }

        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSound(null)
                .setContentIntent(pendingIntent)
                .build();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance MIN with sound cleared keeps the notification quiet. Creating the channel
            // after building the notification works because the notification refers to the channel
            // only by id.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a notification manager it returns before startForeground, so the service is
            // not moved to the foreground.
            if(notificationManager == null){
                return;
            }

            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(NOTIFICATION_ID, notification);
    }
}
