/*
 * Decodes BLE advert payloads into DeviceLog events and passes them to a listener, remembering the
 * last event type and log counter for each MAC address. Callers must run init first to set the
 * listener and the event filter. updateUi runs processAdvert on an AsyncTask, while updateUISync
 * does the same work on the calling thread. Both paths read the counter through the subclass's
 * getLogCounter and drop an advert whose counter equals the stored one. They then hand the advert
 * to the subclass's onUpdateUiExecute, which calls sendDataToClient to notify the listener and
 * record the new counter.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class BaseAdvertisementLogHandler {

    private IServiceBaseEvent mListenerResult;
    private HashMap<String, String> mFilterLastEventToShow;

    /**
     * Keyed by MAC address, each value holds the event type and log counter of the last log sent
     * for that device. Subclasses read it directly to compare the current advert with the previous
     * one.
     */
    HashMap<String, Map.Entry<String, Integer>> mLastEventPerDevice = new HashMap<>();

    public static final String ADVERT_KEY = "Advert";
    public static final String RSSI_KEY = "RSSI";

    boolean isInFilterEvent(String eventDesc) {
        return mFilterLastEventToShow.containsKey(eventDesc);
    }

    /**
     * Builds a little-endian 16-bit value: a is the low byte, read unsigned, and b is the high
     * byte, sign-extended. For example, a=0x2C and b=0x01 gives 300, and a=0x00 and b=0xFF gives
     * -256.
     */
    int getSignedFromUnsigned2Bytes(byte a, byte b) {
        int msb = b;
        int lsb = a & 0xff;
        return (msb << 8) | lsb;
    }

    /**
     * Produces a JSON object of the form {"FROM":"Advert","RSSI":<rssi>}. Subclasses store it as a
     * string in a log's extraData2.
     */
    protected JsonObject getJsonAdvertInfo(int RSSI) {
        JsonObject extraDataAdvert = new JsonObject();
        extraDataAdvert.addProperty("FROM", ADVERT_KEY);
        extraDataAdvert.addProperty(RSSI_KEY, RSSI);
        return extraDataAdvert;
    }

    public abstract int getLogCounter(byte[] dataFromCap);

    public abstract ArrayList<DeviceLog> getEventFromAdvert(byte current_event, String macAddress, int RSSI);

    /**
     * With the history cleared, the next advert from any MAC passes the duplicate check, and the
     * gap check in updateUISync reports true for it.
     */
    public void resetCounter() {
        mLastEventPerDevice.clear();
    }

    /**
     * Must run before any advert is handled, because isInFilterEvent reads the filter map and
     * would throw on a null map.
     */
    public void init(IServiceBaseEvent listenerResult, HashMap<String, String> filterLastEventToShow) {
        this.mListenerResult = listenerResult;
        this.mFilterLastEventToShow = filterLastEventToShow;

    }

    /**
     * Neither updateUi overload waits for the result; the Boolean that processAdvert produces on
     * the background thread is not returned to the caller. This overload leaves the device name
     * null.
     */
    public void updateUi(byte[] dataFromCap, String macAddress, int RSSI) {
        AsyncTaskReading asyncTaskReading = new AsyncTaskReading(dataFromCap, macAddress, RSSI);
        asyncTaskReading.execute();
    }

    public void updateUi(byte[] dataAdapter, String macAddress, String nameDevice, int RSSI) {
        AsyncTaskReading asyncTaskReading = new AsyncTaskReading(dataAdapter, macAddress, nameDevice, RSSI);
        asyncTaskReading.execute();
    }

    /**
     * The gap check must run before onUpdateUiExecute, because sendDataToClient overwrites the
     * stored counter; afterwards the gap would always be zero. The returned flag reflects only the
     * gap, even when the subclass filtered the advert out. With x=2 and a stored counter of 10, a
     * counter of 13 returns true and 12 returns false.
     */
    public boolean updateUISync(byte[] dataFromCap, String macAddress, int RSSI) {
        //  1) valid listener....
        if (mListenerResult == null)
            return false;

        //2) Get log counter from data...
        int logEventsCounter = getLogCounter(dataFromCap);

        //3) valid new event .... event == last event in list - return false
        if (isSameEvent(logEventsCounter, macAddress))
            return false;

        //4) check if more than 2 log events are missing between current log counter and last log
        boolean isHasEventsMoreThanX = isHasEventMoreTheX(2, logEventsCounter, macAddress);

        //5) Send data to Client
        onUpdateUiExecute(dataFromCap, macAddress, null, logEventsCounter, RSSI);

        return isHasEventsMoreThanX;
    }

    public abstract Boolean onUpdateUiExecute(byte[] dataFromCap, String macAddress, String nameDevice, int logEventsCounter, int RSSI);

    /**
     * Carries the advert fields to a background thread. The three-argument constructor leaves
     * mNameDevice null.
     */
    private class AsyncTaskReading extends AsyncTask<Void, Void, Boolean> {
        private String mNameDevice;
        private String mMacAddress;
        private byte[] mData;
        private int mRSSI;

        AsyncTaskReading(byte[] dataFromCap, String macAddress, int RSSI) {
            mData = dataFromCap;
            mMacAddress = macAddress;
            mRSSI = RSSI;
        }


        AsyncTaskReading(byte[] dataFromCap, String macAddress, String nameDevice, int RSSI) {
            this(dataFromCap, macAddress, RSSI);
            mNameDevice = nameDevice;

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return processAdvert(mData, mMacAddress, mNameDevice, mRSSI, mListenerResult);
        }
    }

    /**
     * Same steps as updateUISync without the gap check. It returns the subclass's own result:
     * false for a null listener or a repeated counter, otherwise whatever onUpdateUiExecute
     * decides.
     */
    private Boolean processAdvert(byte[] dataFromCap, String macAddress, String nameDevice, int RSSI, IServiceBaseEvent listenerResult) {
        //  1) valid listener....
        if (listenerResult == null)
            return false;

        //2) Get log counter from data...
        int logEventsCounter = getLogCounter(dataFromCap);

        //3) valid new event .... event == last event in list - return false
        if (isSameEvent(logEventsCounter, macAddress))
            return false;

        //4) Send data to Client
        return onUpdateUiExecute(dataFromCap, macAddress, nameDevice, logEventsCounter, RSSI);
    }

    /**
     * Notifies the listener first and then records the log's event type and counter under the MAC
     * taken from the log, so the log must already have its MAC address set.
     */
    void sendDataToClient(DeviceLog lastOption, int logEventsCounter) {
        mListenerResult.onLastLog(lastOption);
        Map.Entry<String, Integer> newEntry = new AbstractMap.SimpleEntry<>(lastOption.getEventType(), logEventsCounter);
        mLastEventPerDevice.put(lastOption.getMacAddress(), newEntry);
    }

    /**
     * Only the counter is compared, not the event type. A MAC that has not been seen before is
     * never treated as a repeat.
     */
    private boolean isSameEvent(int logEventsCounter, String macAddress) {
        if (!isExist(macAddress))
            return false;

        return Objects.requireNonNull(mLastEventPerDevice.get(macAddress)).getValue() == logEventsCounter;
    }

    /**
     * An unknown MAC counts as having missed events, so the first advert after init or
     * resetCounter returns true.
     */
    private boolean isHasEventMoreTheX(int xEventAllowToMiss, int logEventsCounter, String macAddress) {
        if (!isExist(macAddress))
            return true;

        return logEventsCounter > Objects.requireNonNull(mLastEventPerDevice.get(macAddress)).getValue() + xEventAllowToMiss;
    }

    private boolean isExist(String mMacAddress) {
        return mLastEventPerDevice.containsKey(mMacAddress);
    }

}
