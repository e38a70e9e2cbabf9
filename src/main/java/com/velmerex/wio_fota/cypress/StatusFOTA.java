/*
 * Named stages of a firmware update, sent to callers as their names.
 */
package com.velmerex.wio_fota.cypress;

public enum StatusFOTA {
    CONNECTED,
    DISCONNECTED,
    BOUND,
    BOUNDING,
    UPDATING,
    READ_FILE,
    DISCOVER_SERVICE,
    COMPLETED_SUCCESSFULLY,
    CANCELED,
    ENTER_BOOTLOADER
}
