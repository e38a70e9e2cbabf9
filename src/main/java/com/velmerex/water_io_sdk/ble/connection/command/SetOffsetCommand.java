/*
 * Sends the perform-offset command with the reset flag turned into 1 or 0, and checks the reply
 * with the inherited default check. It reports "Successfully" on success only.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetOffsetCommand extends SingleCommand {

	private static final String TAG = SetOffsetCommand.class.getSimpleName();

	public SetOffsetCommand(boolean isReset) {
		super(EnumCommandDevice.SET_PERFORM_OFFSET_COMMAND, getCustomCmd(isReset ? 1 : 0 ), false);
	}

	private static byte[] getCustomCmd(int isReset) {
		byte[] setOffsetCommand = EnumCommandDevice.SET_PERFORM_OFFSET_COMMAND.getCmd();
		// Passes the flag, together with the index of the base command's last byte, to the
		// inherited getCustomCmd overload; its result becomes the command bytes handed to the
		// constructor.
		return getCustomCmd(setOffsetCommand, isReset, setOffsetCommand.length - 1);
	}

	@Override
	protected boolean isResOk(byte[] response) {
		return defaultCheckResponse(response);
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
