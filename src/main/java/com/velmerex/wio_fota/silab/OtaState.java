/*
 * Coarse outcomes reported through currentEnumState, from connection changes to success, error or
 * location off.
 */
package com.velmerex.wio_fota.silab;

public enum OtaState {
    MissingPermission,
    Connected,
    Disconnected,
    StartOta,
    Successfully,
    Error
}
