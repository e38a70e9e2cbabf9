/*
 * Named outcome and delivery labels for messages, carrying no values.
 */
package com.velmerex.water_io_sdk.push.utilities;

public enum StatusMessage {
    SUCCESS,
    FAIL,
    SENT,
    RECIVE,
    READ
}
