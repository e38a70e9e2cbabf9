package com.velmerex.water_io_sdk.ble.connection.command.readLogs;

/**
 * Read Logs command
 *
 */
public class ReadLogsOld extends ReadLogsCommand {
}
