package com.velmerex.water_io_sdk.ble.utilities.advert;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.HashMap;

/**
 * Eagerly created singleton. Its methods are synchronized, so scan callbacks may call them from
 * any thread.
 */
public class IsSameAdvertisement {

  // mapping  mac address >--> Advertisement log counter
  private final HashMap<String, Integer> mDevicesLogCounter = new HashMap<>();
  private final static String TAG = "IsSameAdvertisement";

  private static final IsSameAdvertisement sInstance = new IsSameAdvertisement();

  private IsSameAdvertisement() {

  }

  public static synchronized IsSameAdvertisement getInstance() {
    return sInstance;
  }

  /**
   * Byte 25 is read unsigned, 0 to 255, so the array must hold at least 26 bytes. The first advert
   * from a MAC stores its counter and returns true; later calls compare against the last stored
   * value and then store the new counter.
   */
  public synchronized boolean isNewData(byte[] dataFromCap, String macAddress) {
    //read log counter from data
    int logCounter = getUnsignedNumFromByte(dataFromCap[25]);

    // check if mac address exist..
    if (mDevicesLogCounter.containsKey(macAddress)) {
      // check if same log counter
      Integer previousCounter = mDevicesLogCounter.put(macAddress, logCounter);
      return (previousCounter != logCounter);

    } else {
      mDevicesLogCounter.put(macAddress, logCounter);
      return true;
    }
  }

  /**
   * Byte 21 becomes a one-character event type, for example 'O' gives "O".
   */
  public synchronized DeviceLog getLogDevice(byte[] dataAdvertise) {

    byte[] logDirection = new byte[1];
    logDirection[0] = dataAdvertise[21];
    String eventType = new String(logDirection);

    DeviceLog deviceLog = new DeviceLog(eventType);
    deviceLog.setTimeStamp(System.currentTimeMillis());
    return deviceLog;
  }

  private int getSignedFromUnsigned2Bytes(byte a, byte b) {
    int msb = b;
    int lsb = a & 0xff;
    return (msb << 8) | lsb;
  }


  private int getUnsignedNumFromByte(byte a) {
    return (a & 0xFF);
  }

}
