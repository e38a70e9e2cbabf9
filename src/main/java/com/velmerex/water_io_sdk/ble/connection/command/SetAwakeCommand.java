/*
 * Sends the fixed awake command as stored in the enum and checks the reply with the inherited
 * default check. It reports "Successfully" to the listener only on success; failure just returns
 * false and reports nothing.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetAwakeCommand extends SingleCommand {

	private static final String TAG = SetAwakeCommand.class.getSimpleName();

	public SetAwakeCommand() {
		super(EnumCommandDevice.SET_AWAKE_COMMAND);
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
