/*
 * Marker supertype that every cap callback interface here extends; it declares no methods.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

public interface IBaseCallbackCap {
}
