/*
 * Picks the log handler singleton for an advert's log version: only an exact match with LOG_V2's
 * ordinal gets the V2 handler, and every other value gets the V1 handler.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import com.velmerex.water_io_sdk.ble.enums.LogVersion;

public class AdvertisementLogHandlerFactory {

  public static BaseAdvertisementLogHandler getReadAdvertisementLogHandler(int logVersion) {
    if (LogVersion.LOG_V2.ordinal() == logVersion) {
      return ReadAdvertisementLogV2Handler.getInstance();
    }

    return ReadAdvertisementLogHandler.getInstance();
  }
}
