package com.velmerex.water_io_sdk.ble.enums;

public enum ListenerKeys {
  /**
   * ICapBatteryPercent listener contains battery percent status during charging
   */
  ICapBatteryPercent,

  /**
   * ICapBootLoader listener contains normal status during data transfer
   */
  ICapBootLoader,

  /**
   * ICapCommandsResponse a lot of responses of commands
   */
  ICapCommandsResponse,

  /**
   *  iCapConnection listener contains methods related to connection state, discover services & characteristics process, onDataCallBack of change device mode, onChanges any BluetoothLowEnergy parameters
   */
  ICapConnection,

  /**
   * ICapLogs for report save or read logs result
   */
  ICapLogs,

  /**
   * ICapOutOfRange for out of range connection
   */
  ICapOutOfRange,

  /**
   * ICapStatusCap listener contains cap status when state cap corrected
   */
  ICapStatusCap,

  /**
   * IOnScanFail listener contains status when bluetooth has scan fail
   */
  IOnScanFail
}
