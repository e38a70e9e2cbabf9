/*
 * Sends the extra daily goal as the base command bytes followed by the goal in two bytes, low byte
 * first. The reply goes through the inherited default check, and the listener gets "Fail" or
 * "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SetExtraDailyGoalCommand extends SingleCommand {

	private static final String TAG = SetExtraDailyGoalCommand.class.getSimpleName();
	private final int totalExtraGoal;

	public SetExtraDailyGoalCommand(int totalExtraGoal) {
		super(EnumCommandDevice.SET_EXTRA_DAILY_GOAL_COMMAND, getCustomCmd(totalExtraGoal), false);
		this.totalExtraGoal = totalExtraGoal;
	}

	private static byte[] getCustomCmd(int totalExtraGoal) {
		byte b1 = (byte)((totalExtraGoal) & 0xFF);
		// Example: 1500 gives 0xDC then 0x05; goals above 65535 lose their upper bits.
		byte b2 = (byte)((totalExtraGoal >> 8)	& 0xFF);
		byte[] resArr = {b1, b2};
		byte[] arrBase = EnumCommandDevice.SET_EXTRA_DAILY_GOAL_COMMAND.getCmd();
		ByteBuffer buffer = ByteBuffer.wrap(new byte[arrBase.length + resArr.length]);
		buffer.put(arrBase);
		buffer.put(resArr);
		// The array is exactly the base length plus two, so the buffer is full and is returned as
		// is.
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
