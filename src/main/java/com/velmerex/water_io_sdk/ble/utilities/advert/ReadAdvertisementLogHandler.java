/*
 * Handles V1 adverts. It takes the event character from byte 21, accepts it only if the filter map
 * from init contains it, and builds a DeviceLog labelled "Open" for "O" and "Close" for anything
 * else. If byte 27 is not 32, the log becomes type "R"; otherwise, when this event and the
 * previous one from the same MAC are both "C", it adds a measurement from bytes 22–24 and becomes
 * type "L". The log counter comes from bytes 25–26.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

public class ReadAdvertisementLogHandler extends BaseAdvertisementLogHandler {

    private static ReadAdvertisementLogHandler sInstance = null;

    /**
     * Lazily creates the shared instance under the class lock, so the factory and every caller
     * share one last-event map.
     */
    public static synchronized ReadAdvertisementLogHandler getInstance() {

        if (sInstance == null) {
            sInstance = new ReadAdvertisementLogHandler();
        }
        return sInstance;
    }

    private ReadAdvertisementLogHandler() {


    }

    @Override
    public Boolean onUpdateUiExecute(byte[] data, String macAddress, String nameDevice, int logEventsCounter, int RSSI) {
        DeviceLog lastOption;
        byte[] logDirection = new byte[1];
        // The payload must hold at least 28 bytes, since byte 27 is read below; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        logDirection[0] = data[21];
        String eventDesc = new String(logDirection);

        // Returning false here leaves the stored counter unchanged, so the same counter is not
        // treated as a repeat next time.
        if (!isInFilterEvent(eventDesc))
            return false;

        lastOption = new DeviceLog(eventDesc);
        lastOption.setTimeStamp(System.currentTimeMillis());
        lastOption.setExtraData2(ADVERT_KEY);
        lastOption.setMacAddress(macAddress);
        lastOption.setEventDesc(eventDesc.equals("O") ? "Open" : "Close");

        //read extra info etc....
        // byte 27 tells the advert format
        boolean isAdffVersion = (data[27] != (byte) 32);
        if (isAdffVersion) {
            lastOption.setEventType("R");
        } else {
            //Send Measurement  - if could calculate ..
            if (isMeasurement(eventDesc, macAddress)) {

                // Bytes 22 (low) and 23 (high) form a signed value; for example, 0xE8 and 0x03
                // give 1000.
                int nMeasure = getSignedFromUnsigned2Bytes(data[22], data[23]);
                // Sign-extended, so a byte of 0xF0 gives -16.
                int extra = data[24];

                lastOption.setMeasurement(nMeasure);
                lastOption.setExtraData(extra);
                lastOption.setEventType("L");
            }
        }

        // Runs for every filtered event, including "R" logs and logs without a measurement, so the
        // method returns true for all of them.
        sendDataToClient(lastOption, logEventsCounter);
        return true;
    }

    /**
     * Builds a one-item list whose extraData2 holds the advert JSON with the given RSSI; the event
     * byte becomes a one-character string.
     */
    @Override
    public ArrayList<DeviceLog> getEventFromAdvert(byte current_event, String macAddress, int RSSI) {
        ArrayList<DeviceLog> deviceLogs = new ArrayList<>();
        DeviceLog capAdvertDeviceLog = new DeviceLog(new String(new byte[]{current_event}));
        capAdvertDeviceLog.setTimeStamp(System.currentTimeMillis());
        capAdvertDeviceLog.setExtraData2(getJsonAdvertInfo(RSSI).toString());
        capAdvertDeviceLog.setMacAddress(macAddress);
        capAdvertDeviceLog.setEventDesc(capAdvertDeviceLog.getEventType().equals("O") ? "Open" : "Close");
        deviceLogs.add(capAdvertDeviceLog);
        return deviceLogs;
    }

    private boolean isExist(String mMacAddress) {
        return mLastEventPerDevice.containsKey(mMacAddress);
    }

    /**
     * Compares with the event type that sendDataToClient stored for this MAC's previous log, so
     * the first advert from a MAC never carries a measurement.
     */
    private boolean isMeasurement(String currentEventDesc, String macAddress) {
        if (!isExist(macAddress))
            return false;

        String lastEventDesc = mLastEventPerDevice.get(macAddress).getKey();

        return (currentEventDesc.equals(lastEventDesc) && lastEventDesc.equals("C"));
    }


    /**
     * get log counter
     *
     * @param dataFromCap dataFromCap
     * @return valid int
     */
    @Override
    public int getLogCounter(byte[] dataFromCap) {
        // Bytes 25 (low) and 26 (high); for example, 0x2C and 0x01 give counter 300.
        return getSignedFromUnsigned2Bytes(dataFromCap[25], dataFromCap[26]);
    }


}
