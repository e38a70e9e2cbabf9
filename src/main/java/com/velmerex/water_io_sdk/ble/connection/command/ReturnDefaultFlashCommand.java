/*
 * Sends the fixed restore-to-default-flash command bytes unchanged and checks the reply with the
 * inherited default check. It then reports the plain text "Fail" or "Successfully" to the listener
 * and returns false or true to match.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class ReturnDefaultFlashCommand extends SingleCommand {

	private static final String TAG = ReturnDefaultFlashCommand.class.getSimpleName();

	public ReturnDefaultFlashCommand() {
		super(EnumCommandDevice.RETURN_TO_DEFAULT_FLASH_COMMAND);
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
		// The array is returned as given, so the bytes from the enum entry go out with no per-send
		// changes.
		return mCommand;
	}
}
