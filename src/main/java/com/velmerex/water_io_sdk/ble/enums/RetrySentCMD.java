/*
 * Gives the three possible outcomes of a resend check as plain constants.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum RetrySentCMD {
   DID_NOT_EXCEED_THE_LIMIT,
   OVER_LIMITATION,
   UNSUPPORTED_CMD
}
