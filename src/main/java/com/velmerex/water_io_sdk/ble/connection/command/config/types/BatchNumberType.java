/*
 * Read-only batch-number entry with tag 0x23, whose reply bytes are turned into a string one byte
 * at a time.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class BatchNumberType extends TypeConfig{

    private static final String BATCH_NUMBER_TYPE = "BATCH_NUMBER";

    public BatchNumberType() {
        super(BATCH_NUMBER_TYPE, (byte) 0x23, new byte[0]);
    }


    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = getVersion(datReceive);
    }

    /**
     * Each byte is decoded on its own with the platform default charset, so ASCII bytes {0x41,
     * 0x31} give "A1", and multi-byte characters are not joined.
     */
    private String getVersion(byte[] dataArray) {
        StringBuilder sb=new StringBuilder();
        for(byte dataByte:dataArray){
            sb.append(new String(new byte[]{dataByte}));
        }
        return sb.toString();
    }
}
