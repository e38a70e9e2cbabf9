/*
 * Sends the single-measurement command without waiting for a reply, and reports "Successfully"
 * rather than a measured value.
 */
package com.velmerex.water_io_sdk.ble.connection.command.run_single_measurement;

public class RunSingleMeasurementNew extends RunSingleMeasurementAsync {
    public RunSingleMeasurementNew() {
        super();
        setWaitForResponse(false);
    }

    @Override
    public boolean onCommandResult(byte[] value, String macAddress) {
        mListener.reportData("Successfully");
        return true;
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // Only a response whose first byte is the ASCII character Z passes; an empty array throws.
        return res[0] == 'Z';
    }
}
