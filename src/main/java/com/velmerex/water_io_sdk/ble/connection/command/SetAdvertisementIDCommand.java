/*
 * Sends the enum's advertisement-interval command bytes unchanged and checks the reply with the
 * inherited default check. Unlike most sibling commands it reports nothing to the listener on
 * either outcome; it only returns false on failure and true on success.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetAdvertisementIDCommand extends SingleCommand {

	private static final String TAG = SetAdvertisementIDCommand.class.getSimpleName();

	public SetAdvertisementIDCommand() {
		super(EnumCommandDevice.SET_ADVERT_INTERVAL_COMMAND);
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
		return true;
	}

	@Override
	protected byte[] updateCommandBeforeSending(byte[] mCommand) {
		return mCommand;
	}
}
