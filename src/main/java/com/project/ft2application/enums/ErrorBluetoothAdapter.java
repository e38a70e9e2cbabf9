/*
 * Two error kinds for the Bluetooth adapter, with no attached data.
 */
package com.project.ft2application.enums;

public enum ErrorBluetoothAdapter {

    ERROR_ADAPTER,
    DEAD_ADAPTER

}
