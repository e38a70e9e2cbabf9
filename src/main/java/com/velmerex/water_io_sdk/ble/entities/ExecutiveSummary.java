/*
 * Decodes a binary summary record from a device into counts, a time range and minimum/maximum
 * sensor readings, and turns itself into JSON with Gson. All values sit at fixed offsets and are
 * little-endian: a 2-byte log count at 4, two 4-byte timestamps at 6 and 10, a 2-byte shock count
 * at 14, ten 2-byte readings from 16 to 35, and an optional 2-byte measurement-log count at 36.
 */
package com.velmerex.water_io_sdk.ble.entities;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ExecutiveSummary {

    /**
     * The constructor does not fill these two fields; they are set through setters, and Gson's
     * default settings leave them out of toJson while they are null.
     */
    private String device_id;
    private String phone_id;

    private int sizeLogs;
    private long timeStampStart;
    private long timeStampEnd;
    private int numOfShock;
    private float maxG;
    private float minG;
    private float maxPressure;
    private float minPressure;
    private float maxHumidity;
    private float minHumidity;
    private float maxTemperature;
    private float minTemperature;
    private float maxVoltage;
    private float minVoltage;
    private int sizeMeasurementsLogs;

    /**
     * Copies the four bytes starting at indexOff1 and decodes them as an unsigned little-endian
     * value; for example, 10 00 00 00 gives 16.
     */
    private long getTimeFromCap(int indexOff1, byte[] data) {

        byte[] bytes = {data[indexOff1],
                data[indexOff1 + 1],
                data[indexOff1 + 2],
                data[indexOff1 + 3]};

        return getTimeStampOutOfData(bytes);
    }

    private long getTimeStampOutOfData(byte[] data) {

        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The mask keeps the 32-bit value unsigned, so FF FF FF FF gives 4294967295 rather than
        // -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public ExecutiveSummary(byte[] data) {
        // A null array leaves every field at its default; a non-null array shorter than 36 bytes
        // throws ArrayIndexOutOfBoundsException.
        if (data == null) return;
        sizeLogs = getFrom2ByteValue(new byte[]{data[4], data[5]});
        // Scaled by 1000; for example, a raw 60 becomes 60000, the millisecond form that
        // java.util.Date expects.
        timeStampStart = getTimeFromCap(6, data) * 1000L;
        timeStampEnd = getTimeFromCap(10, data) * 1000L;
        numOfShock = getFrom2ByteValue(new byte[]{data[14], data[15]});
        // These readings are signed 16-bit tenths: 7B 00 (123) gives 12.3f, and F6 FF (-10) gives
        // -1.0f.
        maxG = getFrom2ByteValue(new byte[]{data[16], data[17]}) / 10.0f;
        minG = getFrom2ByteValue(new byte[]{data[18], data[19]}) / 10.0f;
        maxPressure = getFrom2ByteValue(new byte[]{data[20], data[21]}) / 10.0f;
        minPressure = getFrom2ByteValue(new byte[]{data[22], data[23]}) / 10.0f;
        maxHumidity = getFrom2ByteValue(new byte[]{data[24], data[25]}) / 10.0f;
        minHumidity = getFrom2ByteValue(new byte[]{data[26], data[27]}) / 10.0f;
        maxTemperature = getFrom2ByteValue(new byte[]{data[28], data[29]}) / 10.0f;
        minTemperature = getFrom2ByteValue(new byte[]{data[30], data[31]}) / 10.0f;
        // Voltages use hundredths instead: 4A 01 (330) gives 3.3f.
        maxVoltage = getFrom2ByteValue(new byte[]{data[32], data[33]}) / 100.0f;
        minVoltage = getFrom2ByteValue(new byte[]{data[34], data[35]}) / 100.0f;
        // The measurement-log count is read only from arrays of at least 38 bytes; shorter arrays
        // leave it 0.
        if (data.length <= 37)  return;
        sizeMeasurementsLogs = getFrom2ByteValue(new byte[]{data[36], data[37]});
    }

    /**
     * Returns a signed short, so values above 32767 come out negative, for example FF FF gives -1.
     * The -1 for a wrong length never occurs from the constructor, which always passes two bytes.
     */
    private int getFrom2ByteValue(byte[] data) {
        if (data.length != 2) {
            return -1;
        }
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getShort();
    }


    /**
     * Serializes every non-null field of this instance, with the timestamps in milliseconds and
     * the readings already scaled.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getSizeLogs() {
        return sizeLogs;
    }

    public void setSizeLogs(int sizeLogs) {
        this.sizeLogs = sizeLogs;
    }

    public long getTimeStampStart() {
        return timeStampStart;
    }

    public void setTimeStampStart(long timeStampStart) {
        this.timeStampStart = timeStampStart;
    }

    public long getTimeStampEnd() {
        return timeStampEnd;
    }

    public void setTimeStampEnd(long timeStampEnd) {
        this.timeStampEnd = timeStampEnd;
    }

    public int getNumOfShock() {
        return numOfShock;
    }

    public void setNumOfShock(int numOfShock) {
        this.numOfShock = numOfShock;
    }

    public float getMaxG() {
        return maxG;
    }

    public void setMaxG(float maxG) {
        this.maxG = maxG;
    }

    public float getMinG() {
        return minG;
    }

    public void setMinG(float minG) {
        this.minG = minG;
    }

    public float getMaxPressure() {
        return maxPressure;
    }

    public void setMaxPressure(float maxPressure) {
        this.maxPressure = maxPressure;
    }

    public float getMinPressure() {
        return minPressure;
    }

    public void setMinPressure(float minPressure) {
        this.minPressure = minPressure;
    }

    public float getMaxHumidity() {
        return maxHumidity;
    }

    public void setMaxHumidity(float maxHumidity) {
        this.maxHumidity = maxHumidity;
    }

    public float getMinHumidity() {
        return minHumidity;
    }

    public void setMinHumidity(float minHumidity) {
        this.minHumidity = minHumidity;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public float getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(float minTemperature) {
        this.minTemperature = minTemperature;
    }

    public float getMaxVoltage() {
        return maxVoltage;
    }

    public void setMaxVoltage(float maxVoltage) {
        this.maxVoltage = maxVoltage;
    }

    public float getMinVoltage() {
        return minVoltage;
    }

    public void setMinVoltage(float minVoltage) {
        this.minVoltage = minVoltage;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    public int getSizeMeasurementsLogs() {
        return sizeMeasurementsLogs;
    }

    public void setSizeMeasurementsLogs(int sizeMeasurementsLogs) {
        this.sizeMeasurementsLogs = sizeMeasurementsLogs;
    }

}
