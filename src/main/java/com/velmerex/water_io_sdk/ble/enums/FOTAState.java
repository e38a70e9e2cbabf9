package com.velmerex.water_io_sdk.ble.enums;

public enum FOTAState {
  /**
   * New FOTA is available for this device
   */
  AVAILABLE,

  /**
   * Status checking is finished, but new FOTA is not available for this device
   */
  NO_AVAILABLE,

  /**
   * FOTA process is in progress, please wait
   */
  IN_PROGRESS_PLEASE_WAIT,

  /**
   * Please wait, Reading Logs
   */
  READING_LOGS,

  /**
   * Please wait, Updating the new firmware version
   */
  UPDATING_NEW_VERSION,

  /**
   * Connect to the device again as a new device
   */
  CONNECT_AGAIN_AS_NEW_DEVICE
}
