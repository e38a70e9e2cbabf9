/*
 * Each constructor forwards unchanged to one of four SingleCommand constructor forms, and every
 * override returns a fixed value. Replies are never judged valid, both callbacks return false
 * without reporting, and the bytes returned before sending are an empty array.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class SetPaddingCommands extends SingleCommand {

	public SetPaddingCommands(EnumCommandDevice command, boolean needToWait) {
		super(command, needToWait);
	}

	public SetPaddingCommands(EnumCommandDevice command, byte[] cmd, boolean needToWait) {
		super(command, cmd, needToWait);
	}

	public SetPaddingCommands(EnumCommandDevice command) {
		super(command);

	}

	public SetPaddingCommands(byte[] cmdBase, String cmdName) {
		super(cmdBase, cmdName);
	}

	@Override
	protected boolean isResOk(byte[] response) {
		return false;
	}

	@Override
	public boolean onCommandFail(byte[] data, String nameCommand) {
		return false;
	}

	@Override
	public boolean onCommandResult(byte[] data, String nameCommand) {
		return false;
	}

	@Override
	protected byte[] updateCommandBeforeSending(byte[] mCommand) {
		return new byte[0];
	}
}
