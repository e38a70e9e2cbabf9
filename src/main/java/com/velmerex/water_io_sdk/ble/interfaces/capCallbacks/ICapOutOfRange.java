/*
 * Callback reporting an out-of-range RSSI reading paired with a string key.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

import java.util.Map;

public interface ICapOutOfRange extends IBaseCallbackCap {
    void onOutOfRangeRSSI(Map.Entry<String, Integer> info);
}
