/*
 * Builds a command that asks the device to play a reminder LED pattern in the given colors. The
 * constructor only stores the hex color strings and the pattern. The packet is assembled in
 * updateCommandBeforeSending on each getCommand call: the base command, three bytes per color,
 * then a trailing pattern code byte. Both outcomes are reported to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderLedsPatternType;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SimulateReminderPatternCommand extends SingleCommand {

    private static final String TAG = SimulateReminderPatternCommand.class.getSimpleName();

    private final String[] mColors;
    private final ReminderLedsPatternType.ReminderPattern mReminderPattern;

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {

        mListener.reportData("Fail");
        return false;
    }

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {

        mListener.reportData("Successfully");
        return true;
    }


    // Parses the hex color string two characters at a time into bytes
    private static void addColorToBuffer(String cur, ByteBuffer buffHeader) {

        // Loops to length / 2, so an odd trailing character is ignored. "FF8000" yields FF 80 00,
        // and a non-hex pair throws NumberFormatException.
        for (int i = 0; i < cur.length() / 2; i++)
            buffHeader.put((byte) Integer.parseInt(
                    cur.substring(i * 2, i * 2 + 2),
                    16));
    }

    public SimulateReminderPatternCommand(String[] colors, ReminderLedsPatternType.ReminderPattern reminder) {
        super(EnumCommandDevice.SIMULATION_REMINDER_PATTERN_COMMAND);
        this.mColors = colors;
        this.mReminderPattern = reminder;
    }

    private static byte[] getColors(final String[] colors, final ReminderLedsPatternType.ReminderPattern reminder) {

        // Capacity is three bytes per color plus five. The base command and the code byte must fit
        // in those five, and each color must be six hex digits, or put throws
        // BufferOverflowException; shorter colors leave zero padding at the end.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[colors.length * 3 + 5]);
        buffer.put(EnumCommandDevice.SIMULATION_REMINDER_PATTERN_COMMAND.getCmd());

        for (String cur : colors) {
            addColorToBuffer(cur, buffer);
        }

        // The pattern code is narrowed to its low 8 bits.
        buffer.put((byte) reminder.getCode());

        return buffer.array();
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return getColors(mColors, mReminderPattern);
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

}
