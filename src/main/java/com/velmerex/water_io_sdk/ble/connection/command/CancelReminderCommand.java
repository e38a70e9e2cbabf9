/*
 * Sends the cancel-reminder command followed by a counter byte read from prefs. On an accepted
 * reply it reports "Successfully" and records in prefs that the cancel was sent.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.nio.ByteBuffer;

public class CancelReminderCommand extends SingleCommand {

    private static final String TAG = CancelReminderCommand.class.getSimpleName();

    public CancelReminderCommand() {
        super(EnumCommandDevice.CANCEL_REMINDER_COMMAND);

    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        int reminderSendCounter= SharedPrefsModuleHelper.getInstance().getCancelRemindersCmd();
        // Fixed 6-byte frame: the command bytes plus one counter byte must fit, and any unused
        // trailing bytes stay zero.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[6]);
        byteBuffer.put(EnumCommandDevice.CANCEL_REMINDER_COMMAND.getCmd());
        // Only the low 8 bits of the stored counter are sent, so a counter of 257 goes out as 1.
        byteBuffer.put(fromIntToHexByte(reminderSendCounter));
        return byteBuffer.array();
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandResult(byte[] data, String name) {
        String message = "Successfully";
        mListener.reportData(message);
        // The flag is set only here; a failure leaves it unchanged and reports nothing to the
        // listener.
        SharedPrefsModuleHelper.getInstance().setIsCancelRemindersCmdSent(true);
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        return false;
    }

    private byte fromIntToHexByte(int num) {
        return (byte) (num & 0xFF);
    }


}
