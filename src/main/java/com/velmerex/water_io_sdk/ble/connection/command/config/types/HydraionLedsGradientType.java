/*
 * Hydration LED gradient entry with tag 0x21. A write sends the caller's raw bytes as the payload,
 * and onResponse does nothing, so any reply leaves resVal as TypeConfig set it.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class HydraionLedsGradientType extends TypeConfig{

    private static final String LTV_HYDRATION_LEDS_GRADIENT = "HYDRATION_LEDS_GRADIENT";

    public HydraionLedsGradientType(byte[] datSend){
        super(LTV_HYDRATION_LEDS_GRADIENT, (byte) 0x21, datSend);
    }

    public HydraionLedsGradientType() {
        super(LTV_HYDRATION_LEDS_GRADIENT, (byte) 0x21, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
    }
}
