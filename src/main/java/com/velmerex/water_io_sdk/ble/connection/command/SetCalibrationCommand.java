/*
 * Builds a calibration command from the base bytes plus a two-byte tared value and accepts any
 * reply as valid. It reports the outcome to the listener as a JSON string with an isSuccess flag
 * and, on success, the offset and STD bytes taken from the reply.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SetCalibrationCommand extends SingleCommand {

	private static final byte[] BASE_COMMAND_CALIBRATION = EnumCommandDevice.SET_CALIBRATION_COMMAND.getCmd();

	public SetCalibrationCommand(int taredValue) {
		super(EnumCommandDevice.SET_CALIBRATION_COMMAND, getCustomCmd(taredValue), false);
	}

	private static byte[] getCustomCmd(int taredValue) {
		// value is appended as two bytes, low byte first
		byte b1 = (byte)((taredValue) & 0xFF);
		// Example: 500 gives 0xF4 then 0x01; bits above the lowest sixteen are dropped, so 70000
		// is sent as 0x70, 0x11.
		byte b2 = (byte)((taredValue >> 8)	& 0xFF);
		byte[] resArr = {b1, b2};
		byte[] arrBase = EnumCommandDevice.SET_CALIBRATION_COMMAND.getCmd();
		ByteBuffer buffer = ByteBuffer.wrap(new byte[arrBase.length + resArr.length]);
		buffer.put(arrBase);
		buffer.put(resArr);
		return buffer.array();
	}

	@Override
	protected boolean isResOk(byte[] response) {
		// Every reply is accepted as valid, whatever its bytes.
		return true;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean onCommandFail(byte[] data, String nameCommand) {
		JsonObject response = new JsonObject();
		response.addProperty("isSuccess", false);
		mListener.reportData(response.toString());
		return false;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean onCommandResult(byte[] data, String nameCommand) {
		JsonObject response = new JsonObject();
		try {
			response.addProperty("isSuccess", true);
			// Bytes are signed, so a reply byte of 0xF0 is reported as -16. A reply shorter than
			// six bytes throws here, and the object is still reported below with isSuccess true
			// and whatever properties were added before the throw.
			response.addProperty("offset", data[4]);
			response.addProperty("STD", data[5]);

		} catch (Exception e) {
			e.getStackTrace();
		}
		mListener.reportData(response.toString());
		return true;
	}

	@Override
	protected byte[] updateCommandBeforeSending(byte[] mCommand) {
		return mCommand;
	}
}
