/*
 * Builds the command that turns the LEDs on with given hex colors for a duration in seconds.
 * Nothing is encoded at construction. On each getCommand call the colors are first cut to one when
 * the stored device version fails the check. The packet is then assembled as the base command, a
 * size byte, three bytes per color and a one-byte duration.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import android.util.Log;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.nio.ByteBuffer;

public class TurnLedsOnCommand extends SingleCommand {

    // duration unit type [sec]...
    private final int mDuration;
    private String[] mColors;

    // For write colors...
    public TurnLedsOnCommand(String[] colors, int durationSec) {
        super(EnumCommandDevice.TURN_LESD_ON_COMMAND, null, false);
        mColors = colors;
        mDuration = durationSec;
    }

    public TurnLedsOnCommand(String singleColor, int durationSec) {
        // Repeats the one color three times, so a device that takes several colors shows the same
        // color on each.
        this(new String[]{singleColor, singleColor, singleColor}, durationSec);
    }


    private static byte[] getColors(String[] colors, int durationSec) {

        // Capacity is three bytes per color, plus two, plus the base command, so each color must
        // be six hex digits to fill it exactly.
        ByteBuffer buffHeader = ByteBuffer.wrap(new byte[colors.length * 3 + 2 +
                EnumCommandDevice.TURN_LESD_ON_COMMAND.getCmd().length]);

        buffHeader.put(EnumCommandDevice.TURN_LESD_ON_COMMAND.getCmd());
        // The size byte is the capacity minus 4.
        buffHeader.put((byte) (buffHeader.capacity() - 4));

        for (String cur : colors)
            addColorToBuffer(cur, buffHeader);

        // One byte only, so durations run 0..255 and 300 seconds is sent as 44.
        buffHeader.put((byte) (durationSec));

        return buffHeader.array();
    }

    // Parses the hex color string two characters at a time into bytes
    private static void addColorToBuffer(String cur, ByteBuffer buffHeader) {

        for (int i = 0; i < cur.length() / 2; i++)
            buffHeader.put((byte) Integer.parseInt(
                    cur.substring(i * 2, i * 2 + 2),
                    16));
    }


    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {

        //if version is old we send only one color
        try {
            // RCH versions whose two characters after the last dot form a number below 14 are cut
            // to the first color, and so are versions with any other prefix. A version ending in
            // .13 keeps only mColors[0], while one ending in .20 keeps all colors.
            String version = SharedPrefsModuleHelper.getInstance().getVersionDevice();
            int index = version.lastIndexOf(".") + 1;
            String sub = version.substring(0, 3);
            if (sub.equals("RCH")) {
                int subtring = Integer.parseInt(version.substring(index, index + 2));
                if (subtring < 14) {
                    // mColors is replaced, so the cut holds for later getCommand calls.
                    mColors = new String[]{mColors[0]};
                }
            } else {
                mColors = new String[]{mColors[0]};
            }
        } catch (Exception e) {
            // A null, short or non-numeric version string ends up here and leaves the colors
            // unchanged.
            e.getStackTrace();
            Log.e("Le", "TurnLedsOnCommand crash " + e.getMessage());
        }

        return getColors(mColors, mDuration);
    }

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {

        mListener.reportData("Successfully");
        return true;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {
        return false;
    }

}
