/*
 * Callback delivering a single DeviceLog that describes cap status to the UI.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

public interface ICapStatusCap extends IBaseCallbackCap {
    void statusCapUI(DeviceLog deviceLog);
}
