package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

/**
 * Base of the upgrade notification handlers. The hooks do nothing here: before Android O there
 * is no channel, so PreOreoNotificationHandler keeps them and OreoNotificationHandler overrides
 * them.
 */
public abstract class NotificationHandlerBase {

    /**
     * When false, OreoNotificationHandler builds its channel but does not register it. ModuleApp
     * clears it on start.
     */
    public static boolean isCreateNotificationChannel = true;

    protected NotificationManager mNotificationManager;
    protected NotificationCompat.Builder mBuilder;

    protected void createChannel() {
    }

    protected void setChannelId() {
    }
}
