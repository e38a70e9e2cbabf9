/*
 * Subclasses implement one callback that receives an Android Context together with a Reminder.
 */
package com.velmerex.water_io_sdk.reminder_local_push.entities;

import android.content.Context;

public abstract class WIOReminderHandler {

    public abstract void onWIOReminderReceived(Context context, Reminder reminder);
}
