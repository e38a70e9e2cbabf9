/*
 * Sends the hydration level cap as the base command bytes plus a two-byte value, low byte first.
 * The reply goes through the inherited default check, and the listener gets "Fail" or
 * "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SetHydrationLevelCommand extends SingleCommand {

	private static final String TAG = SetHydrationLevelCommand.class.getSimpleName();
	private final int totalHydrationsCap;

	public SetHydrationLevelCommand(int totalHydrationsCap) {
		super(EnumCommandDevice.SET_HYDRATION_LEVEL_COMMAND, getCustomCmd(totalHydrationsCap), false);
		this.totalHydrationsCap = totalHydrationsCap;
	}

	private static byte[] getCustomCmd(int totalHydrationsCap) {
		byte b1 = (byte)((totalHydrationsCap) & 0xFF);
		// Example: a cap of 2000 gives 0xD0 then 0x07; only the lowest sixteen bits survive, so
		// negative or larger values wrap.
		byte b2 = (byte)((totalHydrationsCap >> 8)	& 0xFF);
		byte[] resArr = {b1, b2};
		byte[] arrBase = EnumCommandDevice.SET_HYDRATION_LEVEL_COMMAND.getCmd();
		// Sized exactly for the base plus two bytes, so the filled array comes back with no
		// trailing padding.
		ByteBuffer buffer = ByteBuffer.wrap(new byte[arrBase.length + resArr.length]);
		buffer.put(arrBase);
		buffer.put(resArr);
		return buffer.array();
	}

	@Override
	protected boolean isResOk(byte[] response) {
		return defaultCheckResponse(response);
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
