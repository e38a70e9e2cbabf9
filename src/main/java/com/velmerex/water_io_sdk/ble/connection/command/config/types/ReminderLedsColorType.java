/*
 * Sends LED colours under type byte 0x1E as consecutive three-byte groups parsed from hex strings,
 * and turns a reply back into a JSON array of "#RRGGBB" strings. Both value constructors go
 * through getColors, which sizes the buffer from the number of strings and lets addColorToBuffer
 * fill it. The sent value is recorded as the array's printed form.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import android.util.Log;

import com.google.gson.JsonArray;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ReminderLedsColorType extends TypeConfig {
    private static final String LTV_REMINDER_LEDS_COLOR = "REMINDER_LEDS_COLOR";

    public ReminderLedsColorType(String[] payload) {
        super(LTV_REMINDER_LEDS_COLOR, (byte) 0x1E, getColors(payload));

        mDataSend = Arrays.toString(payload);
    }

    public ReminderLedsColorType(String payload) {
        super(LTV_REMINDER_LEDS_COLOR, (byte) 0x1E, getColors(new String[]{payload}));

        String[] arr = {payload};
        mDataSend = Arrays.toString(arr);
    }

    public ReminderLedsColorType() {
        super(LTV_REMINDER_LEDS_COLOR, (byte) 0x1E, new byte[0]);
    }

    @Override
    public byte[] getCMD() {
        return super.getCMD();
    }

    private static byte[] getColors(final String[] colors) {
        // Three bytes are reserved per colour, so each string must give exactly six hex digits. A
        // longer string overflows the buffer, and a shorter one leaves trailing zero bytes.
        ByteBuffer buffHeader = ByteBuffer.wrap(new byte[colors.length * 3]);
        for (String s : colors) {
            addColorToBuffer(s, buffHeader);
        }

        return buffHeader.array();
    }

    // Parses a hex color string ("RRGGBB") into one byte per pair of digits
    private static void addColorToBuffer(String color, ByteBuffer buffHeader) {
        for (int i = 0; i < color.length() / 2; ++i) {
            // The radix-16 parse throws NumberFormatException on a non-hex pair, so a '#' prefix
            // is not accepted; "1E90FF" yields 0x1E, 0x90, 0xFF.
            buffHeader.put((byte) Integer.parseInt(color.substring(i * 2, i * 2 + 2), 16));
        }
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length < 3) {
            return;
        }

        JsonArray array = new JsonArray();
        for (int i = 0; i < response.length - 1; i += 3) {
            try {
                // %02x prints a Byte as its unsigned value, so byte -1 becomes "ff" before
                // upper-casing gives "#FF…".
                String hex = String.format("#%02x%02x%02x", response[i], response[i + 1], response[i + 2]);
                array.add(hex.toUpperCase());
            } catch (Exception e) {
                e.getStackTrace();
                Log.e("parse_error", "ReminderLedsColorType " + e.getMessage());
            }
        }
        resVal = array.toString();
    }
}
