/*
 * Daily-goal entry with tag 0x03: the empty constructor reads, and the int constructor encodes the
 * goal through getData and keeps its decimal text in mDataSend.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class DailyGoalType extends TypeConfig {

    private static final String DAILY_GOAL = "DAILY_GOAL";

    public DailyGoalType(){
        super(DAILY_GOAL, (byte) 0x03, new byte[0]);
    }

    public DailyGoalType(int dailyGoal){
        super(DAILY_GOAL, (byte) 0x03, getData(dailyGoal));
        mDataSend = String.valueOf(dailyGoal);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // Only the first two reply bytes feed getFrom2ByteUnsignedValue, and an empty reply leaves
        // resVal unchanged.
        resVal = getFrom2ByteUnsignedValue(new byte[]{datReceive[0],datReceive[1]});
    }
}
