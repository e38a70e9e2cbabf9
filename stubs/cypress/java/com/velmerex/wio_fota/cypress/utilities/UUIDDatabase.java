/*
 * Stand-in for the UUID table of Cypress's bootloader host code, which the project embeds but no
 * registry serves. The values are the Bluetooth SIG numbers and the UUID of Cypress's public
 * Bootloader Service characteristic.
 */
package com.velmerex.wio_fota.cypress.utilities;

import java.util.UUID;

public class UUIDDatabase {

    public static final UUID UUID_GENERIC_ACCESS_SERVICE =
            UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_GENERIC_ATTRIBUTE_SERVICE =
            UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE_CHANGED =
            UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The bootloader command characteristic: packets are written to it and the answers come back
     * as notifications.
     */
    public static final UUID UUID_OTA_UPDATE_CHARACTERISTIC =
            UUID.fromString("00060001-f8ce-11e4-abf4-0002a5d5c51b");
}
