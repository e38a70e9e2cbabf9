/*
 * Categories for SDK log entries; the lower-case names match type strings that the logs DAO
 * filters on.
 */
package com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging;

public enum LogsType {
    ERROR_GENERAL,
    ERROR_BLE,
    ERROR_NETWORK,
    SCREEN_REPORT,
    NETWORK_FLOW,
    SDK_FLOW,
    BLE_FLOW,
    LOG_COUNTER_CHANGED,
    LOGS_DEVICE,
    CAP_COMMANDS_SENT,
    CAP_COMMANDS_RESPONSE, ATTRIBUTES_SDK, app_connectivity, app, LIMITATION_PROCESS, app_critical, cap, measurement, network, network_response
}
