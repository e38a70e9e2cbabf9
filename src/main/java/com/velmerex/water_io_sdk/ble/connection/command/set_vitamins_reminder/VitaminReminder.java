/*
 * Encodes vitamin reminders into a device command and handles the reply. getCustomCmd shifts each
 * reminder hour by the device's whole-hour time zone offset and packs each non-empty reminder as
 * two bytes after a four-byte header. updateCommandBeforeSending rebuilds the command from
 * reminders held in shared preferences right before sending. A successful reply flags the
 * reminders as sent.
 */
package com.velmerex.water_io_sdk.ble.connection.command.set_vitamins_reminder;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class VitaminReminder extends SingleCommand {
    public VitaminReminder(EnumCommandDevice enumCommand, byte []command, boolean needToWaitForResponse) {
        super(enumCommand, command, needToWaitForResponse);
    }

    protected static byte[] getCustomCmd(Reminder... remindersList) {

        long timeZoneInHours = getOffsetByTimeZone();

        // The command bytes from getCmd and the payload length byte must fit in these four bytes;
        // any header bytes not written stay zero.
        ByteBuffer bbHeader = ByteBuffer.wrap(new byte[4]);

        bbHeader.put(EnumCommandDevice.SET_VITAMIN_REMINDER_COMMAND.getCmd());
        byte[] remindersBytes = new byte[remindersList.length * 2];

        int bytesUsed = 0;
        for (int index = 0; index < remindersList.length; index++) {
            Reminder reminder = remindersList[index];
            // The local hour minus the offset; for example, 8 with an offset of 2 gives 6, which
            // is then passed to fixTimeSent.
            int hourFixed = (int) (reminder.getHour() - timeZoneInHours);
            hourFixed = fixTimeSent(hourFixed);


            // Empty reminders (00:00) are skipped; the rest are packed as little-endian minutes of day.
            if (reminder.getHourAndMinutesAsSecond() != 0) {
                // For 6:30, output is 390, which is stored as 0x86 and then 0x01.
                int output = (hourFixed * 60) + reminder.getMinutes();
                remindersBytes[bytesUsed * 2] = fromIntToHexByte(output);
                remindersBytes[bytesUsed * 2 + 1] = fromIntToHexByte(output >> 8);
                bytesUsed++;
            }
        }
        // The length byte counts payload bytes only, two per kept reminder.
        bbHeader.put(fromIntToHexByte(bytesUsed * 2));
        remindersBytes = Arrays.copyOfRange(remindersBytes, 0, bytesUsed * 2);

        ByteBuffer bb = ByteBuffer.wrap(new byte[bytesUsed * 2 + 4]);

        bb.put(bbHeader.array());
        bb.put(remindersBytes);


        return bb.array();
    }


    @Override
    protected byte[] updateCommandBeforeSending(byte[] command) {
        // The command is rebuilt on every send, so the currently stored reminders and offset are
        // used and the constructor bytes are replaced.
        mCommand = getCustomCmd(SharedPrefsModuleHelper.getInstance().getRemindersCmdList());
        return mCommand;
    }


    /**
     * Uses the offset in effect now, daylight saving included; toHours truncates, so a +5:30 zone
     * gives 5.
     */
    private static long getOffsetByTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        Calendar c = GregorianCalendar.getInstance(tz);
        int i = tz.getOffset(c.getTimeInMillis());
        return TimeUnit.MILLISECONDS.toHours(i);
    }


    @Override
    public boolean onCommandResult(byte[] res, String address) {
        SharedPrefsModuleHelper.getInstance().setIsRemindersCmdSent(true);
        mListener.reportData("Successfully");
        return true;
    }

    @Override
    protected boolean isResOk(byte[] res){
        return defaultCheckResponse(res);
    }

    private static byte fromIntToHexByte(int number) {
        int data = (number & 0xFF);

        return (byte) data;
    }

    @Override
    public boolean onCommandFail(byte[] res, String address) {
        return true;
    }
}
