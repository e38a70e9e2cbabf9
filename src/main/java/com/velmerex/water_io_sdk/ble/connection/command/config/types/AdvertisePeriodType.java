/*
 * Advertise-period entry with tag 0x1A: the int constructor encodes a write through getData and
 * keeps the decimal text in mDataSend, while the empty constructor reads.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class AdvertisePeriodType extends TypeConfig{

    private static final String LTV_ADVERTISE_PERIOD = "ADVERTISE_PERIOD";

    public AdvertisePeriodType(int period){
        super(LTV_ADVERTISE_PERIOD, (byte) 0x1A, getData(period));
        mDataSend = String.valueOf(period);
    }

    public AdvertisePeriodType() {
        super(LTV_ADVERTISE_PERIOD, (byte) 0x1A, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // The first byte is converted as a signed value, so a reply byte of 0xF0 yields "-16".
        resVal = String.valueOf(datReceive[0]);
    }
}
