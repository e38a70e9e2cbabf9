/*
 * Builds a vitamin reminder command for one hour and minute, encoding it through the base class.
 * Times outside 0:00 to 23:59 are rejected by saving an SDK error log entry and then throwing.
 */
package com.velmerex.water_io_sdk.ble.connection.command.set_vitamins_reminder;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class SetVitaminReminderCommand extends VitaminReminder {

    private static final String TAG = "SetVitaminReminderCommand";


    public SetVitaminReminderCommand(int hour, int minutes) {
        // The superclass call must come first in a constructor, so the payload is encoded before
        // the range check runs; for example, hour 25 is encoded and only then rejected.
        super(EnumCommandDevice.SET_VITAMIN_REMINDER_COMMAND, getCustomCmd(new Reminder(hour, minutes)), false);
        if( hour< 0 || hour>=24  || minutes<0 || minutes > 59) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,"Illegal state exception", "","function name 'SetVitaminReminderCommand'","The hour should be in the range of 0 to 23, and the minutes should be in the range of 0 to 59");
            new SDKLogsRepository().insert(sdkLog);


            throw  new IllegalStateException("The hour should be in the range of 0 to 23, and the minutes should be in the range of 0 to 59");
        }

    }


}
