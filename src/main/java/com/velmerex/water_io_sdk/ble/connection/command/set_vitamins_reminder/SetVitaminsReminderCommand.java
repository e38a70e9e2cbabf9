/*
 * Creates the vitamin reminder command with no bytes; updateCommandBeforeSending later builds them
 * from the stored reminders.
 */
package com.velmerex.water_io_sdk.ble.connection.command.set_vitamins_reminder;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetVitaminsReminderCommand extends VitaminReminder {

    public SetVitaminsReminderCommand() {
        super(EnumCommandDevice.SET_VITAMIN_REMINDER_COMMAND, null, false);
    }


}
