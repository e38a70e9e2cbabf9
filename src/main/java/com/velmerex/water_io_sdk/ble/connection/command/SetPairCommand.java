/*
 * Sends the fixed pairing command unchanged and checks the reply with the inherited default check.
 * The listener gets "Fail" or "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class SetPairCommand extends SingleCommand {

	private static final String TAG = SetPairCommand.class.getSimpleName();

	public SetPairCommand() {
		super(EnumCommandDevice.SET_PARING_COMMAND);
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
		// After reporting success, clears the paired-from-boot-and-missed-first-config preference
		// flag.
		SharedPrefsModuleHelper.getInstance().setIsPairedFromBootAndMissedFirstConfig(false);
		return true;
	}

	@Override
	protected byte[] updateCommandBeforeSending(byte[] mCommand) {
		return mCommand;
	}
}
