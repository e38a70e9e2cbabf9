/*
 * Sends a manually entered hydration amount as the base command bytes followed by two bytes, low
 * byte first. The reply goes through the inherited default check, and the listener gets "Fail" or
 * "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SetManuallyHydrationCommand extends SingleCommand {

	private static final String TAG = SetManuallyHydrationCommand.class.getSimpleName();
	private final int totalManuallyHydration;

	public SetManuallyHydrationCommand(int totalManuallyHydration) {
		super(EnumCommandDevice.SET_MANUALLY_HYDRATION_COMMAND, getCustomCmd(totalManuallyHydration), false);
		this.totalManuallyHydration = totalManuallyHydration;
	}

	private static byte[] getCustomCmd(int totalManuallyHydration) {
		byte b1 = (byte)((totalManuallyHydration) & 0xFF);
		// Example: 250 gives 0xFA then 0x00, and -1 gives 0xFF then 0xFF, because only the low
		// sixteen bits of the two's complement value are kept.
		byte b2 = (byte)((totalManuallyHydration >> 8)	& 0xFF);
		byte[] resArr = {b1, b2};
		byte[] arrBase = EnumCommandDevice.SET_MANUALLY_HYDRATION_COMMAND.getCmd();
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
