/*
 * Goal-reached LED plan entry with tag 0x1C, written as one byte and read back as an unsigned
 * value.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class GoalReachedLedsPlanType extends TypeConfig{

    private static final String GOAL_REACHED_LEDS_PLAN = "GOAL_REACHED_LEDS_PLAN";

    public GoalReachedLedsPlanType(int interval_sec){
        // Only the low eight bits of the int are sent, so 256 becomes 0.
        super(GOAL_REACHED_LEDS_PLAN, (byte) 0x1C, new byte[]{(byte)interval_sec});
        mDataSend = String.valueOf(interval_sec);
    }

    public GoalReachedLedsPlanType() {
        super(GOAL_REACHED_LEDS_PLAN, (byte) 0x1C, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // Masking makes reply byte 0xFF read as "255".
        resVal = String.valueOf(datReceive[0] & 0xFF);
    }
}
