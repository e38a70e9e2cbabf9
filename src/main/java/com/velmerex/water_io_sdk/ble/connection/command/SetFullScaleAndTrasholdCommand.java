/*
 * Sends the full-scale setting and the threshold percentage, one byte each, after the base command
 * bytes. The reply goes through the inherited default check, and "Successfully" is reported only
 * on success.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.enums.Scale;

import java.nio.ByteBuffer;

public class SetFullScaleAndTrasholdCommand extends SingleCommand {

	private static final String TAG = SetFullScaleAndTrasholdCommand.class.getSimpleName();

	public SetFullScaleAndTrasholdCommand(Scale scale, int thresholdPercent) {
		super(EnumCommandDevice.SET_FULL_SCALE_AND_THRESHOLD, getCustomCmd(scale, thresholdPercent), false);
	}

	private static byte[] getCustomCmd(Scale scale, int thresholdPercent) {
		// Six bytes fit a base command of at most four bytes; a longer one overflows the buffer,
		// and a shorter one leaves trailing zero bytes.
		ByteBuffer buffer = ByteBuffer.wrap(new byte[6]);

		buffer.put(EnumCommandDevice.SET_FULL_SCALE_AND_THRESHOLD.getCmd());
		buffer.put(fromIntToHexByte(scale.getScale()));
		// Each value keeps only its low eight bits, so a threshold of 300 would be sent as 44
		// (0x2C).
		buffer.put(fromIntToHexByte(thresholdPercent));

		return buffer.array();
	}

	@Override
	protected boolean isResOk(byte[] response) {
		return defaultCheckResponse(response);
	}

	private static byte fromIntToHexByte(int n) {
		return (byte) (n & 0xff);
	}

	@Override
	public boolean onCommandFail(byte[] data, String nameCommand) {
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
