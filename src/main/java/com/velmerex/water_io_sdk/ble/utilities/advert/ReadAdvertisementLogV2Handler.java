/*
 * Handles V2 adverts, reading the log counter from bytes 21–22. It acts only when the caller
 * supplies the one device name checked below. It then decodes three signed little-endian values in
 * tenths, builds a DeviceLogV2 of type "C", notifies the listener through sendDataToClient and
 * starts the configured event handler with that log. Any other advert returns false without
 * changing state.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.DeviceLogV2;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;

import java.util.ArrayList;

public class ReadAdvertisementLogV2Handler extends BaseAdvertisementLogHandler {

    private static ReadAdvertisementLogV2Handler sInstance = null;

    public static synchronized ReadAdvertisementLogV2Handler getInstance() {

        if (sInstance == null) {
            sInstance = new ReadAdvertisementLogV2Handler();
        }
        return sInstance;
    }

    private ReadAdvertisementLogV2Handler() {


    }


    @Override
    public Boolean onUpdateUiExecute(byte[] dataFromAdvert, String macAddress, String nameDevice, int logEventsCounter, int RSSI) {

        // Only the four-argument updateUi passes a device name; updateUISync and the
        // three-argument updateUi pass null, so those paths always return false here.
        if (nameDevice != null && nameDevice.equals("SmartVIP-SEE")) {
            // Read the measurements
            // 23-24 temp
            // 25-26 humidity
            // 27-28 pressure
            float temp = getSignedFromUnsigned2Bytes(dataFromAdvert[23], dataFromAdvert[24]) / 10f;
            // Each value is divided by 10, so bytes 0xE7 and 0x00 give 23.1 and bytes 0x9C and
            // 0xFF give -10.0.
            float humidity = getSignedFromUnsigned2Bytes(dataFromAdvert[25], dataFromAdvert[26]) / 10f;
            float pressure = getSignedFromUnsigned2Bytes(dataFromAdvert[27], dataFromAdvert[28]) / 10f;
            DeviceLogV2 capAdvertDeviceLog = new DeviceLogV2("C", System.currentTimeMillis(), 0, temp, humidity, pressure, 0);
            capAdvertDeviceLog.setMacAddress(macAddress);
            capAdvertDeviceLog.setExtraData2(getJsonAdvertInfo(RSSI).toString());
            capAdvertDeviceLog.setExtraData(RSSI);
            // Must run before the handler starts so that the counter is recorded for this MAC; a
            // repeated advert with the same counter is then dropped before reaching this method.
            sendDataToClient(capAdvertDeviceLog, logEventsCounter);

            ArrayList<DeviceLog> deviceLogs = new ArrayList<>();
            deviceLogs.add(capAdvertDeviceLog);

            ConfigurationApp.getInstance().getConfig().getHandlerEvent(deviceLogs, macAddress).start();

            return true;
        }

        return false;

    }

    @Override
    public ArrayList<DeviceLog> getEventFromAdvert(byte current_event, String macAddress, int RSSI) {
        // Returns null rather than a list, so callers have to check for null.
        return null;
    }

    /**
     * get log counter
     *
     * @param dataFromCap dataFromCap
     * @return log counter
     */
    @Override
    public int getLogCounter(byte[] dataFromCap) {
        // Bytes 21 (low) and 22 (high); for example, 0x05 and 0x00 give counter 5.
        return getSignedFromUnsigned2Bytes(dataFromCap[21], dataFromCap[22]);
    }
}
