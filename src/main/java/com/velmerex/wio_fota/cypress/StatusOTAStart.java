/*
 * Outcomes of starting an update: success, or which required object was null.
 */
package com.velmerex.wio_fota.cypress;

public enum StatusOTAStart {
    DEVICE_NULL,
    MAC_ADDRESS_NULL,
    SUCCESS,
    ADAPTER_NULL,

}
