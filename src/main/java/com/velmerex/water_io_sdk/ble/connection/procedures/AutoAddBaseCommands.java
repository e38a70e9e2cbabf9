/*
 * Builds the ordered list of BLE commands that a procedure runs against a cap, choosing them by
 * connection generation and by flags read from the SharedPrefsModuleHelper and CapConfig
 * singletons. addBaseOfCommands is the entry point, and the caller's list is filled in place. A
 * first procedure gets version reads pushed to the front and a closing Sleep or Disconnect. A
 * later procedure gets the routine sync of time, logs, clearing and config reads appended. When
 * stored state says pairing from boot missed the first configuration, the routine path appends the
 * wizard-scan pairing sequence and ends with a disconnect, and the two getConfigs builders supply
 * the full config read used when the cap lacks CRC support.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures;

import com.velmerex.water_io_sdk.ble.connection.command.ClearDataCommand;
import com.velmerex.water_io_sdk.ble.connection.command.DirectModeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.DisconnectDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.FixRtcTime;
import com.velmerex.water_io_sdk.ble.connection.command.ReturnDefaultFlashCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetDailyUsageTimeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetPairCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetRealTimeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SleepCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.GetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.SetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.AdvertiseIntervalType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.AdvertisePeriodType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.BatchNumberType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.CRCType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.CalibrationOffsetType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.DARType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.DBRType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.DailyGoalType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.DemoModeLedIntervalType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableDemoModeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableLedOffInChargerType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableLedOpenCloseType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableLedStatusIndicatorType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableReminderLedType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableShabatModeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EndTimeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.HardwareVersionType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.IGRType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.LastFWType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.LastUserIDType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.LedOffOutsideActiveTimeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.MARType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.MBRType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.MaxZType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderCyclesType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderIntervalType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderLedsColorType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderLedsPatternType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderRoundType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderUIElementsType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.SessionIDType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.StartTimeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TimeZoneType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetBootVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetHardwareVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsOld;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.entities.SettingsDailyUsageTime;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.utilities.CapConfig;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds only static members and no state of its own, so the lists it builds depend on what the
 * preference and CapConfig singletons hold at the moment of the call.
 */
public class AutoAddBaseCommands {

    public static void addBaseOfCommands(
            ArrayList<SingleCommand> listCommands,
            ConnectionType connectionType,
            Boolean isFirstProcedure) {
        // Unboxing the flag below would throw on null, so a null flag or a null connection type
        // returns with the list untouched.
        if (isFirstProcedure == null || connectionType == null) return;

        if (isFirstProcedure)
            handleFirstProcedure(listCommands, connectionType);
        else
            handleDefaultProcedure(listCommands, connectionType);
    }

    /**
     * Appends the routine sync for a non-first procedure and never inserts at the front.
     * Connection types without a case add nothing.
     */
    private static void handleDefaultProcedure(ArrayList<SingleCommand> listCommands, ConnectionType connectionType) {
        switch (connectionType) {
            case V0_CONNECTION:
            case V0_PARALLEL:
                // SetRealTimeCommand is queued for V0 caps only while the stored reset flag is
                // set, ahead of the log read.
                if (SharedPrefsModuleHelper.getInstance().isCapHasReset())
                    listCommands.add(new SetRealTimeCommand());
                if (CapConfig.getInstance().isDailyUsageChange()) {
                    // The daily usage window is read from preferences now, when the list is built,
                    // so a later change is not reflected in this queued command.
                    SettingsDailyUsageTime settingsDailyUsageTime = SharedPrefsModuleHelper.getInstance().getSettingsDailyUsageTime();
                    listCommands.add(new SetDailyUsageTimeCommand(settingsDailyUsageTime));
                }
                // ReadLogsOld is queued ahead of ClearDataCommand; swapping them would run the
                // clear before the logs are read.
                listCommands.add(new ReadLogsOld());
                listCommands.add(new ClearDataCommand());
                listCommands.add(new SleepCommand());
                break;

            // V1 shares this branch with V3, so a V1 cap without CRC support also gets the V3
            // config list.
            case V1_CONNECTION:
            case V3_CONNECTION:
                listCommands.add(new GetVersionDeviceCommand());
                // The hardware version command is queued only when no value is stored; for
                // example, an empty stored string adds it, and a stored value skips it.
                if (SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice().isEmpty()) {
                    listCommands.add(new GetHardwareVersionDeviceCommand());
                }
                listCommands.add(new FixRtcTime());
                listCommands.add(new ReadLogsOld());
                listCommands.add(new ClearDataCommand());
                // CRC and time zone are always read here, whether or not the full config read
                // below is also queued. The double-brace form builds an anonymous ArrayList
                // subclass filled in its initializer.
                listCommands.add(new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                    add(new CRCType());
                    add(new TimeZoneType());
                }}));
                // if device not support CRC get all configs from cap
                if (!SharedPrefsModuleHelper.getInstance().isCapSupportCRC())
                    listCommands.add(getConfigsV3_CONNECTION());
                // The wizard commands are appended after the reads because a null procedure makes
                // addBaseOfCommandsWizardScan use addAll. The return has the same effect as a
                // break, since nothing follows the switch.
                if (SharedPrefsModuleHelper.getInstance().isPairedFromBootAndMissedFirstConfig()) {
                    addBaseOfCommandsWizardScan(listCommands, connectionType, null);
                    listCommands.add(new DisconnectDeviceCommand());
                    return;
                } else {
                    // When CapConfig reports padding type config, the no-argument
                    // SetMultiConfigCommand and a disconnect end the session, so DirectModeCommand
                    // is not queued.
                    if (CapConfig.getInstance().isHasPaddingTypeConfig()) {
                        listCommands.add(new SetMultiConfigCommand());
                        listCommands.add(new DisconnectDeviceCommand());
                        break;
                    }
                    // DirectModeCommand is reached only when neither the wizard path nor the
                    // padding path ended the branch.
                    listCommands.add(new DirectModeCommand());
                }

                break;
            // Mirrors the V1/V3 branch step for step; it differs only in using the longer V2
            // config list when CRC is unsupported.
            case V2_CONNECTION:
                listCommands.add(new GetVersionDeviceCommand());
                if (SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice().isEmpty()) {
                    listCommands.add(new GetHardwareVersionDeviceCommand());
                }
                listCommands.add(new FixRtcTime());
                listCommands.add(new ReadLogsOld());
                listCommands.add(new ClearDataCommand());
                listCommands.add(new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                    add(new CRCType());
                    add(new TimeZoneType());
                }}));
                // if device not support CRC get all configs from cap
                if (!SharedPrefsModuleHelper.getInstance().isCapSupportCRC())
                    listCommands.add(getConfigsV2_CONNECTION());
                if (SharedPrefsModuleHelper.getInstance().isPairedFromBootAndMissedFirstConfig()) {
                    addBaseOfCommandsWizardScan(listCommands, connectionType, null);
                    listCommands.add(new DisconnectDeviceCommand());
                    return;
                } else {
                    if (CapConfig.getInstance().isHasPaddingTypeConfig()) {
                        listCommands.add(new SetMultiConfigCommand());
                        listCommands.add(new DisconnectDeviceCommand());
                        break;
                    }
                    listCommands.add(new DirectModeCommand());
                }

                break;

        }
    }

    /**
     * Brackets the caller's commands for a first procedure. The front inserts use index 0, so they
     * end up in reverse order of the calls.
     */
    private static void handleFirstProcedure(ArrayList<SingleCommand> listCommands, ConnectionType connectionType) {
        if (connectionType == null) return;

        switch (connectionType) {
            case V0_CONNECTION:
            case V0_PARALLEL:
                // Each add(0, …) pushes to the front, so after these two lines a list holding [A]
                // becomes [GetVersion, SetRealTime, A], and then SleepCommand is appended.
                listCommands.add(0, new SetRealTimeCommand());
                listCommands.add(0, new GetVersionDeviceCommand());
                listCommands.add(new SleepCommand());
                break;

            case V1_CONNECTION:
            case V2_CONNECTION:
            case V3_CONNECTION:
                // After these three inserts, a list holding [A] becomes [GetHardwareVersion,
                // GetBootVersion, GetVersion, A], and then the disconnect is appended.
                listCommands.add(0, new GetVersionDeviceCommand());
                listCommands.add(0, new GetBootVersionDeviceCommand());
                listCommands.add(0, new GetHardwareVersionDeviceCommand());
                listCommands.add(new DisconnectDeviceCommand());
                break;

        }
    }

    /**
     * Builds the pairing sequence for V1, V2 and V3 caps. V0_CONNECTION, and any type without a
     * case, adds nothing, and a null connectionType makes the enum switch throw
     * NullPointerException. With a null procedure the commands are appended to the given list;
     * otherwise they are handed to the procedure and the list itself is not touched here.
     */
    public static void addBaseOfCommandsWizardScan(ArrayList<SingleCommand> commands, ConnectionType connectionType, Procedure procedure) {
        ArrayList<SingleCommand> wizardCommands;

        switch (connectionType) {
            case V0_CONNECTION:
                break;
            case V1_CONNECTION:
            case V3_CONNECTION:
                // The padding check inside this initializer runs once, while the list is built, so
                // the optional no-argument SetMultiConfigCommand reflects CapConfig at that
                // moment.
                wizardCommands = new ArrayList<SingleCommand>() {{
                    add(new ReturnDefaultFlashCommand());
                    add(new SetRealTimeCommand());
                    add(new SetPairCommand());
                    add(new SetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                        // Reminder cycles are written as the fixed value 3 during pairing,
                        // together with the time zone entry.
                        add(new TimeZoneType(null));
                        add(new ReminderCyclesType(3));
                    }}));

                    if (CapConfig.getInstance().isHasPaddingTypeConfig())
                        add(new SetMultiConfigCommand());

                    // The calibration, firmware, hardware, batch and advertise values are read
                    // back after the writes above, because they come later in the sequence.
                    add(new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                        add(new CalibrationOffsetType());
                        add(new LastFWType());
                        add(new HardwareVersionType());
                        add(new BatchNumberType());
                        add(new AdvertiseIntervalType());
                        add(new AdvertisePeriodType());
                    }}));
                }};

                // A null procedure is the path taken from handleDefaultProcedure, where the list
                // is still being assembled.
                if (procedure == null) {
                    commands.addAll(wizardCommands);
                } else {
                    // The list is reversed, so the procedure receives the commands last-to-first.
                    // The index passed is that of the list's current last element: with five
                    // queued commands it is 4, and an empty list gives -1.
                    Collections.reverse(wizardCommands);
                    procedure.addCommandsAtIndexProgrammatically(wizardCommands, commands.size() - 1);
                }

                break;
            case V2_CONNECTION:
                // V2 pairing matches V1/V3 except that the config write also carries the session
                // ID and the last user ID.
                wizardCommands = new ArrayList<SingleCommand>() {{
                    add(new ReturnDefaultFlashCommand());
                    add(new SetRealTimeCommand());
                    add(new SetPairCommand());
                    add(new SetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                        add(new TimeZoneType(null));
                        add(new ReminderCyclesType(3));
                        // Both IDs are fetched from preferences when the list is built, so they
                        // are the values stored at that moment.
                        add(new SessionIDType(SharedPrefsModuleHelper.getInstance().getSessionID(true)));
                        add(new LastUserIDType(SharedPrefsModuleHelper.getInstance().getUserId()));
                    }}));

                    if (CapConfig.getInstance().isHasPaddingTypeConfig())
                        add(new SetMultiConfigCommand());

                    add(new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                        add(new CalibrationOffsetType());
                        add(new LastFWType());
                        add(new HardwareVersionType());
                        add(new BatchNumberType());
                        add(new AdvertiseIntervalType());
                        add(new AdvertisePeriodType());
                    }}));
                }};

                if (procedure == null) {
                    commands.addAll(wizardCommands);
                } else {
                    Collections.reverse(wizardCommands);
                    procedure.addCommandsAtIndexProgrammatically(wizardCommands, commands.size() - 1);
                }
                break;
        }
    }

    /**
     * Full config read of 17 types for V1 and V3 caps without CRC support. Its first two entries
     * repeat the CRC and time zone read queued just before it in handleDefaultProcedure.
     */
    public static GetMultiConfigCommand getConfigsV3_CONNECTION() {
        return new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
            add(new CRCType());
            add(new TimeZoneType());
            add(new DailyGoalType());
            add(new StartTimeType());
            add(new EndTimeType());
            add(new ReminderLedsColorType());
            add(new ReminderUIElementsType());
            add(new ReminderLedsPatternType());
            add(new AdvertiseIntervalType());
            add(new MaxZType());
            add(new AdvertisePeriodType());
            add(new CalibrationOffsetType());
            add(new HardwareVersionType());
            add(new BatchNumberType());
            add(new ReminderRoundType());
            add(new ReminderCyclesType());
            add(new ReminderIntervalType());
        }});
    }

    /**
     * Full config read of 33 types for V2 caps without CRC support. Beyond the V3 set, it also
     * reads the LED and mode flags, the DAR, DBR, MAR, MBR and IGR values, the session ID, the
     * last firmware and the last user ID.
     */
    public static GetMultiConfigCommand getConfigsV2_CONNECTION() {
        return new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
            add(new CRCType());
            add(new TimeZoneType());
            add(new DailyGoalType());
            add(new StartTimeType());
            add(new EndTimeType());
            add(new EnableReminderLedType());
            add(new ReminderUIElementsType());
            add(new ReminderLedsColorType());
            add(new ReminderLedsPatternType());
            add(new ReminderRoundType());
            add(new ReminderCyclesType());
            add(new ReminderIntervalType());
            add(new EnableLedOpenCloseType());
            add(new EnableLedStatusIndicatorType());
            add(new LedOffOutsideActiveTimeType());
            add(new EnableShabatModeType());
            add(new EnableDemoModeType());
            add(new EnableLedOffInChargerType());
            add(new DemoModeLedIntervalType());
            add(new DARType());
            add(new DBRType());
            add(new MARType());
            add(new MBRType());
            add(new IGRType());
            add(new CalibrationOffsetType());
            add(new MaxZType());
            add(new AdvertisePeriodType());
            add(new AdvertiseIntervalType());
            add(new SessionIDType());
            add(new LastFWType());
            add(new HardwareVersionType());
            add(new LastUserIDType());
            add(new BatchNumberType());
        }});

    }
}
