/*
 * Requests one measurement from the device and reports it to the listener as text. A result
 * response is decoded from bytes 4 and 5 into an unsigned value, and a failure reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command.run_single_measurement;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class RunSingleMeasurementAsync extends SingleCommand {
    @Override
    public boolean onCommandFail(byte[] res, String address) {
        mListener.reportData("Fail");
        return false;
    }


    @Override
    public boolean onCommandResult(byte[] res, String address) {
        Integer measurement = getMeasurement(res);
        mListener.reportData(measurement.toString());

        return true;
    }


    public RunSingleMeasurementAsync() {
        super(EnumCommandDevice.GET_SINGLE_MEASUREMENT_ASYNC_COMMAND, true);
    }


    /**
     * Copies bytes 4 and 5 into a two-byte buffer for the unsigned conversion. A response shorter
     * than six bytes throws ArrayIndexOutOfBoundsException.
     */
    private Integer getMeasurement(byte[] res) {
        byte[] bf = new byte[2];
        bf[0] = res[4];
        bf[1] = res[5];

        return getFrom2ByteUnsignedValue(bf);


    }


    @Override
    protected boolean isResOk(byte[] res){
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] command){
        return command;  // No need to change the command.
    }
}
