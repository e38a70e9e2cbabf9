/*
 * Lists the events that can trigger a report as plain constants.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum TriggerReport {
   START_APP,
   CLOSE_APP_IN_WIZARD,
   FINISH_WIZARD,
   LIMITATION_CHANGED
}
