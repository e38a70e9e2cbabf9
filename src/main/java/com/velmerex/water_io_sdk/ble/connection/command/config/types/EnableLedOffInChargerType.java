/*
 * Entry "ENABLE_CHARGER_LED_OFF" with tag 0x34. The boolean constructor passes an empty payload
 * and stores the flag as "1" or "0" in mDataSend.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableLedOffInChargerType extends TypeConfig{

    private static final String ENABLE_CHARGER_LED_OFF = "ENABLE_CHARGER_LED_OFF";

    public EnableLedOffInChargerType(boolean isOn){
        super(ENABLE_CHARGER_LED_OFF, (byte) 0x34, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableLedOffInChargerType() {
        super(ENABLE_CHARGER_LED_OFF, (byte) 0x34, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // An empty reply leaves resVal untouched; otherwise the first byte becomes signed text.
        resVal = String.valueOf(datReceive[0]);
    }
}
