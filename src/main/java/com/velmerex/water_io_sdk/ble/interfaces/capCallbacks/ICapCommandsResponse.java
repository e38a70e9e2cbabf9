/*
 * Callback that receives a CommandResponse for commands sent to the cap.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

import com.velmerex.water_io_sdk.ble.entities.CommandResponse;

public interface ICapCommandsResponse extends IBaseCallbackCap {
    void commandsResponse(CommandResponse commandResponse);
}
