/*
 * Lists the log format variants as plain constants with no attached values.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum LogVersion {
   LOG_V1,
   LOG_V1_ADVERT_MODE,
   LOG_V2
}
