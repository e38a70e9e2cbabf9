/*
 * Lists the connection kinds as plain constants with no attached values.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum ConnectionType {
   V0_PARALLEL,
   V0_CONNECTION,
   V1_CONNECTION,
   V2_CONNECTION,
   V3_CONNECTION
}
