package com.velmerex.water_io_sdk.network.enums;

/**
 * OTHER covers any connection that is neither WIFI nor MOBILE. NONE means there is no connection.
 */
public enum Connectivity {
    OTHER, NONE, WIFI, MOBILE
}
