/*
 * Packs three reminder switches into one bit-flag byte under type byte 0x0d, and unpacks a reply
 * byte into a JSON object with the same three booleans. getPacket and onResponse use the same bit
 * positions, so flags written and read back match.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import com.google.gson.JsonObject;

public class ReminderUIElementsType extends TypeConfig {
    private static final String REMINDER_UI_ELEMENTS = "REMINDER_UI_ELEMENTS";

    public ReminderUIElementsType(boolean isBlink, boolean isSound, boolean isVibrate) {
        super(REMINDER_UI_ELEMENTS, (byte) 0x0d, getPacket(isBlink, isSound, isVibrate));

        // This is a readable summary for getDataSend, not the byte that is sent.
        mDataSend = "[" + "isBlink=" + isBlink + ", isSound=" + isSound + ", isVibrate=" + isVibrate + "]";
    }

    public ReminderUIElementsType() {
        super(REMINDER_UI_ELEMENTS, (byte) 0x0d, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        byte res = response[0];

        // Each flag tests only its own bit, so other bits are ignored; a reply of 0x05 gives
        // isBlink and isVibrate true and isSound false.
        boolean isBlink = (res & 1) == 1;
        boolean isSound = (res & 2) == 2;
        boolean isVibrate = (res & 4) == 4;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isBlink", isBlink);
        jsonObject.addProperty("isSound", isSound);
        jsonObject.addProperty("isVibrate", isVibrate);

        resVal = jsonObject.toString();
    }

    // Bit flags: 1 = blink, 2 = sound, 4 = vibrate
    private static byte[] getPacket(boolean isBlink, boolean isSound, boolean isVibrate) {
        int res = 0;

        if (isBlink) {
            res = res | 1;
        }

        if (isSound) {
            res = res | 2;
        }

        if (isVibrate) {
            res = res | 4;
        }

        return new byte[]{(byte) res};
    }
}
