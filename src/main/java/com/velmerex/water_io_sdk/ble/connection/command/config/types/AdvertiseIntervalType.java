/*
 * Configuration entry "ADVERTISE_INTERVAL", tagged with byte 0x19, whose write payload is built by
 * the caller and whose read reply is decoded from two bytes.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class AdvertiseIntervalType extends TypeConfig{

    private static final String ADVERTISE_INTERVAL = "ADVERTISE_INTERVAL";

    public AdvertiseIntervalType(byte[] datSend){
        super(ADVERTISE_INTERVAL, (byte) 0x19, datSend);
    }

    public AdvertiseIntervalType() {
        super(ADVERTISE_INTERVAL, (byte) 0x19, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // Only the first two reply bytes go to getFrom2ByteUnsignedValue, and any further bytes
        // are ignored.
        resVal = getFrom2ByteUnsignedValue(new byte[]{datReceive[0],datReceive[1]});
    }
}
