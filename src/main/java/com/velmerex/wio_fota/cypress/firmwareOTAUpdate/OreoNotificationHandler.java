/*
 * Supplies the notification channel that Android O and later need: createChannel registers a
 * low-importance channel only when the base class flag allows it, and setChannelId points the
 * builder at that same channel id.
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class OreoNotificationHandler extends NotificationHandlerBase {

    private static final String CHANNEL_ID = "com.velmerex.wio_fota.OTAFirmwareUpdate.1";

    @Override
    protected void createChannel() {
        // Create channel to show notifications.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                "CySmart OTAFU",
                NotificationManager.IMPORTANCE_LOW);
        if (isCreateNotificationChannel) {
            mNotificationManager.createNotificationChannel(mChannel);
        }

    }

    @Override
    protected void setChannelId() {
        mBuilder.setChannelId(CHANNEL_ID);
    }

}
