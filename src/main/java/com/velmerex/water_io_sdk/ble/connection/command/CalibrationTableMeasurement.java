/*
 * Builds the set-calibration-table command from a map of integer pairs: the command bytes, one
 * length byte, then four bytes per entry. A reply is accepted when its first byte is 0x5A.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class CalibrationTableMeasurement extends SingleCommand{
    private final HashMap<Integer, Integer> hashMapCalibration;
    public CalibrationTableMeasurement(HashMap<Integer, Integer> hashMapCalibration){
        super(EnumCommandDevice.SET_CALIBRATION_TABLE_COMMAND);
        this.hashMapCalibration = hashMapCalibration;
    }
    @Override
    public boolean onCommandResult(byte[] data, String name) {
        return false;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return response[0] == (byte) 0x5A;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        return false;
    }

    private static byte fromIntToHexByte(int num) {
        return (byte) (num & 0xFF);
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        // Four bytes per entry, and the length byte keeps only the low 8 bits, so 64 entries write
        // 0. Example: {100=300} gives length 4, then bytes 0x64 0x00 0x2C 0x01.
        final int sizeOfParams = hashMapCalibration.size()*4 ;
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[EnumCommandDevice.SET_CALIBRATION_TABLE_COMMAND.getCmd().length + 1+sizeOfParams]);
        byteBuffer.put(EnumCommandDevice.SET_CALIBRATION_TABLE_COMMAND.getCmd());
        byteBuffer.put((byte) (sizeOfParams));
        // each entry: key and value as little-endian 16-bit values
        for (Map.Entry<Integer, Integer> entry : hashMapCalibration.entrySet()) {
            // HashMap iteration order is unspecified, so entries may go out in any order; bits
            // above the low 16 of a key or value are dropped.
            Integer tbt = entry.getKey();
            Integer mbt = entry.getValue();
            byteBuffer.put(fromIntToHexByte(tbt));
            byteBuffer.put(fromIntToHexByte(tbt >> 8));
            byteBuffer.put(fromIntToHexByte(mbt));
            byteBuffer.put(fromIntToHexByte(mbt >> 8));
        }
        return byteBuffer.array();
    }
}
