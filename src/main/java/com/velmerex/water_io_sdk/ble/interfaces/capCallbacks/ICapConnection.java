/*
 * Callback reporting a cap connection state as a string key paired with a boolean.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

import java.util.Map;

public interface ICapConnection extends IBaseCallbackCap {
    void isCapConnect(Map.Entry<String, Boolean> isConnected);
}
