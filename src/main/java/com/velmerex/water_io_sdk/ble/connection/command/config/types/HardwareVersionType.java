/*
 * Read-only hardware-version entry "HW_VERSION" with tag 0x22, whose reply bytes become a string.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class HardwareVersionType extends TypeConfig{

    private static final String HARDWARE_VERSION_TYPE = "HW_VERSION";

    public HardwareVersionType() {
        super(HARDWARE_VERSION_TYPE, (byte) 0x22, new byte[0]);
    }


    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = getVersion(datReceive);
    }

    /**
     * Each byte is decoded separately with the default charset, so ASCII bytes {0x31, 0x2E, 0x30}
     * give "1.0".
     */
    private String getVersion(byte[] dataArray) {
        StringBuilder sb=new StringBuilder();
        for(byte dataByte:dataArray){
            sb.append(new String(new byte[]{dataByte}));
        }
        return sb.toString();
    }
}
