/*
 * Read-only entry "LAST_FW_VERSION" with tag 0x2b, whose reply bytes are assembled into a string.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class LastFWType extends TypeConfig{
    private static final String LAST_FW_VERSION = "LAST_FW_VERSION";

    public LastFWType() {
        super(LAST_FW_VERSION, (byte) 0x2b, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = getVersion(datReceive);
    }

    /**
     * The method is protected, so subclasses can reuse or override it. Each byte is decoded alone
     * with the default charset, so {0x32, 0x2E, 0x31} gives "2.1".
     */
    protected String getVersion(byte[] dataArray) {
        StringBuilder sb=new StringBuilder();
        for(byte dataByte:dataArray){
            sb.append(new String(new byte[]{dataByte}));
        }
        return sb.toString();
    }
}
