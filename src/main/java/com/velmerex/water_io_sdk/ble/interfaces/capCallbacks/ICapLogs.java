/*
 * Callback that hands a list of DeviceLog entries, keyed by a string, to UI code as one map entry.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;
import java.util.Map;

public interface ICapLogs extends IBaseCallbackCap {
    void capLogsUI(Map.Entry<String, ArrayList<DeviceLog>> deviceLog);
}
