/*
 * Callback receiving a cap battery percentage paired with a string key.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

import java.util.Map;

public interface ICapBatteryPercent extends IBaseCallbackCap {
    void capBatteryPercent(Map.Entry<String, Integer> info);
}
