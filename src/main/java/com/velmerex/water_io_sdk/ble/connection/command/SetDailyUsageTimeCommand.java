/*
 * Sends the daily usage window to the device, storing it in shared preferences when the command is
 * built and encoding it only at send time. Each value-taking constructor checks its ranges; on bad
 * input it writes an SDK error log and throws, otherwise it saves a SettingsDailyUsageTime. The
 * no-argument form relies on whatever window is already stored. Before sending, the stored window
 * is read back and encoded with or without minutes, depending on a preference flag, with both
 * times shifted by the current whole-hour UTC offset.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.entities.SettingsDailyUsageTime;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SetDailyUsageTimeCommand extends SingleCommand {

	private static final String TAG = SetDailyUsageTimeCommand.class.getSimpleName();

	public SetDailyUsageTimeCommand() {
		// The command bytes are left null because they are built from preferences in
		// updateCommandBeforeSending.
		super(EnumCommandDevice.SET_DAILY_USAGE_TIME_COMMAND, null, false);
	}

	@Override
	protected byte[] updateCommandBeforeSending(byte[] mCommand) {
		// The window comes from preferences, not from this instance, so if another instance stores
		// a different window before this one is sent, that later window is the one encoded.
		SettingsDailyUsageTime usageTime = SharedPrefsModuleHelper.getInstance().getSettingsDailyUsageTime();
		return getCustomCmd(usageTime.getFromHour(), usageTime.getFromMinutes(), usageTime.getToHour(), usageTime.getToMinutes());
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
		// Set before reporting, so the preference already records the delivery when the listener
		// hears of success.
		SharedPrefsModuleHelper.getInstance().setDailyUsageAlreadySend(true);
		mListener.reportData("Successfully");
		return true;
	}

	/**
	 * @param fromHour   from 1 to 24
	 * @param fromMinutes from 0 to 59
	 * @param toHour     from 1 to 24
	 * @param toMinutes   from 0 to 59
	 */
	public SetDailyUsageTimeCommand(int fromHour, int fromMinutes, int toHour, int toMinutes) {
		super(EnumCommandDevice.SET_DAILY_USAGE_TIME_COMMAND, null, false);
		// Hour 24 passes this check while 0 does not. The log record is written before the throw,
		// and on failure nothing is stored in preferences.
		if (fromHour < 1 || fromHour > 24 || toHour < 1 || toHour > 24 || fromMinutes < 00 || fromMinutes > 59 || toMinutes < 00 || toMinutes > 59 ) {
			SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception", "", "function name 'SetDailyUsageTimeCommand'",
					"The hour time should be in the range of 1 to 24, and minutes from 0 to 59");
			new SDKLogsRepository().insert(sdkLog);
			throw new IllegalStateException("The hour time should be in the range of 1 to 24, and minutes from 0 to 59");
		}
		SharedPrefsModuleHelper.getInstance().setSettingsDailyUsageTime(new SettingsDailyUsageTime(fromHour, fromMinutes, toHour, toMinutes));
	}

	public SetDailyUsageTimeCommand(SettingsDailyUsageTime usageTime) {
		this(usageTime.getFromHour(), usageTime.getFromMinutes(), usageTime.getToHour(), usageTime.getToMinutes());
	}

	/**
	 * @param fromHour   from 1 to 24
	 * @param toHour     from 1 to 24
	 */
	public SetDailyUsageTimeCommand(int fromHour, int toHour) {
		super(EnumCommandDevice.SET_DAILY_USAGE_TIME_COMMAND, null, false);
		// Only hours are checked here; the stored minutes come from the two-argument
		// SettingsDailyUsageTime constructor.
		if (fromHour < 1 || fromHour > 24 || toHour < 1 || toHour > 24) {
			SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception", "", "function name 'SetDailyUsageTimeCommand'",
					"The time should be in the range of 1 to 24");
			new SDKLogsRepository().insert(sdkLog);
			throw new IllegalStateException("The time should be in the range of 1 to 24");
		}
		SharedPrefsModuleHelper.getInstance().setSettingsDailyUsageTime(new SettingsDailyUsageTime(fromHour, toHour));
	}

	private static byte[] getCustomCmd(int fromHour, int fromMinutes, int toHour, int toMinutes) {
		// The preference flag decides the wire format: minutes-of-day values when it is set, bare
		// hour bytes otherwise.
		if (SharedPrefsModuleHelper.getInstance().isSupportDailyUsageMinutes()) {
			return getCustomCmdWithHourAndMinutes(fromHour, fromMinutes, toHour, toMinutes);
		} else {
			return getCustomCmdWithHour(fromHour, toHour);
		}
	}

	// each time is sent as minutes of the day shifted by the time zone offset, low byte first
	private static byte[] getCustomCmdWithHourAndMinutes(int fromHour, int fromMinutes, int toHour, int toMinutes) {
		// At UTC+2, 08:30 passes 6 to fixTimeSent and adds 30 to its result times 60; a total such
		// as 390 is written as 0x86 then 0x01.
		int offset = getOffsetByTimeZone();

		int timeTotalMinutesToCalculate = getTimeSendAfterCalculate(fromHour, fromMinutes, offset);
		int timeToCalculate = getTimeSendAfterCalculate(toHour, toMinutes, offset);

		// Eight bytes hold the base command plus four time bytes. A base longer than four bytes
		// overflows the buffer, and a shorter one leaves trailing zero bytes.
		ByteBuffer buffer = ByteBuffer.wrap(new byte[8]);

		buffer.put(EnumCommandDevice.SET_DAILY_USAGE_TIME_COMMAND.getCmd());
		buffer.put(fromIntToHexByte(timeTotalMinutesToCalculate));
		buffer.put(fromIntToHexByte(timeTotalMinutesToCalculate >> 8));
		buffer.put(fromIntToHexByte(timeToCalculate));
		buffer.put(fromIntToHexByte(timeToCalculate >> 8));
		return buffer.array();
	}

	private static int getTimeSendAfterCalculate(int fromHour, int fromMinutes, int offset) {
		int fromTimeToCalculate = fixTimeSent(fromHour - offset);
		return fromTimeToCalculate * 60 + fromMinutes;
	}

	private static byte[] getCustomCmdWithHour(int fromHour, int toHour) {
		// Uses the same eight-byte layout as the minutes form, with each hour byte followed by a
		// zero byte in place of a high byte.
		byte[] bytes = new byte[8];

		int offset = getOffsetByTimeZone();
		int fromTimeToCalculate = fixTimeSent(fromHour - offset);
		int toTimeToCalculate = fixTimeSent(toHour - offset);

		byte fromTimeToByte = fromIntToHexByte(fromTimeToCalculate);
		byte toTimeToByte = fromIntToHexByte(toTimeToCalculate);

		ByteBuffer buffer = ByteBuffer.wrap(bytes);

		buffer.put(EnumCommandDevice.SET_DAILY_USAGE_TIME_COMMAND.getCmd());
		buffer.put(fromTimeToByte);
		buffer.put((byte)00);
		buffer.put(toTimeToByte);
		buffer.put((byte)00);
		return buffer.array();
	}

	private static int getOffsetByTimeZone() {
		TimeZone timeZone = TimeZone.getDefault();
		// The offset is taken for the current instant, so any daylight saving time in effect now
		// is included.
		int mGMTOffset = timeZone.getOffset(GregorianCalendar.getInstance(timeZone).getTimeInMillis());
		// toHours truncates toward zero, so UTC+5:30 gives 5 and UTC-3:30 gives -3; the half hour
		// is dropped.
		return (int) TimeUnit.MILLISECONDS.toHours(mGMTOffset);
	}

	private static byte fromIntToHexByte(int n) {
		return (byte) (n & 0xff);
	}
}
