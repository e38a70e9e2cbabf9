package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import java.nio.ByteBuffer;

/**
 * Hydration LED colour entry with tag 0x20. A hex string is parsed into payload bytes, and its
 * text is kept in mDataSend; onResponse ignores replies.
 */
public class HydrationLedsColorType extends TypeConfig{

    private static final String HYDRATION_LED_COLOR = "HYDRATION_LED_COLOR";

    public HydrationLedsColorType(String color){
        super(HYDRATION_LED_COLOR, (byte) 0x20, getColors(color));
        mDataSend = color;
    }

    public HydrationLedsColorType() {
        super(HYDRATION_LED_COLOR, (byte) 0x20, new byte[0]);
    }

    /**
     * Each pair of hex digits becomes one byte, so "FF8000" gives {0xFF, 0x80, 0x00}. An odd
     * trailing digit is dropped, so "ABC" gives {0xAB}. Non-hex text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static byte[] getColors(String color){
        byte[] returnArray = new byte[color.length()/2];
        ByteBuffer buf = ByteBuffer.wrap(returnArray);
        for(int i=0;i<(color.length()/2);i++){
           int colorDec = Integer.parseInt(color.substring(i*2, i*2+2), 16);
           buf.put((byte) colorDec);
        }
        return buf.array();
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
    }
}
