/*
 * Sends a multi-point offset calibration command made of the base bytes, a zero byte and a
 * two-byte tared value, low byte first. A reply counts as valid when its first byte equals 90, and
 * the listener gets "Fail" or "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SetMultiPointOffsetCalibrationCommand extends SingleCommand {

	private static final byte[] BASE_COMMAND_CALIBRATION = EnumCommandDevice.MULTI_POINT_OFFSET_CALIBRATION.getCmd();

	public SetMultiPointOffsetCalibrationCommand(int taredValue) {
		super(EnumCommandDevice.MULTI_POINT_OFFSET_CALIBRATION, getCustomCmd(taredValue), false);
	}

	private static byte[] getCustomCmd(int taredValue) {
		// a zero byte, then the value as two bytes, low byte first
		byte b1 = (byte)((taredValue) & 0xFF);
		// Example: 1000 gives the trailing bytes 0x00, 0xE8, 0x03 after the base command.
		byte b2 = (byte)((taredValue >> 8)	& 0xFF);
		byte[] resArr = {b1, b2};
		byte[] arrBase = EnumCommandDevice.MULTI_POINT_OFFSET_CALIBRATION.getCmd();
		ByteBuffer buffer = ByteBuffer.wrap(new byte[arrBase.length + resArr.length + 1]);
		buffer.put(arrBase);
		buffer.put((byte)0);
		buffer.put(resArr);
		return buffer.array();
	}

	@Override
	protected boolean isResOk(byte[] response) {
		// Only the first reply byte is examined; the rest of the reply is ignored.
		return response[0] == 90;
	}

	@Override
	public boolean onCommandFail(byte[] data, String nameCommand) {
		mListener.reportData("Fail");
		return false;
	}

	@Override
	public boolean onCommandResult(byte[] data, String nameCommand) {
		mListener.reportData("Successfully");
		return true;
	}

	@Override
	protected byte[] updateCommandBeforeSending(byte[] mCommand) {
		return mCommand;
	}
}
