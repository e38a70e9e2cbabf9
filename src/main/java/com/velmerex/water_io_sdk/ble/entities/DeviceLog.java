/*
 * Holds one log event read from a device: an event code kept in opCode, a timestamp in epoch
 * milliseconds, a MAC address, raw data, a description and several numeric fields. The
 * @SerializedName annotations fix the JSON keys Gson uses, so renaming a field keeps its JSON form
 * but editing an annotation changes it. The overloaded constructors each fill a different subset
 * of fields and leave the rest at Java defaults; toString prints only the code and the formatted
 * time.
 */
package com.velmerex.water_io_sdk.ble.entities;

import com.google.gson.annotations.SerializedName;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceLog {

    public static final int SECOND = 1000;

    /**
     * Public, unlike the other fields; setRAData writes it and getRAWData reads it.
     */
    @SerializedName("mRAWData")
    public String mRAWData;

    /**
     * Serialized under the key mEventType; getOpCode/getEventType and setOpCode/setEventType all
     * read and write this one field.
     */
    @SerializedName("mEventType")
    private String opCode;

    @SerializedName("mMacAddress")
    private String mMacAddress;

    @SerializedName("mEventDesc")
    private String mEventDesc;

    @SerializedName("mTimeStamp")
    private long mTimeStamp;

    @SerializedName("mMeasurement")
    private int mMeasurement;

    @SerializedName("mExtraData")
    private int mExtraData;

    @SerializedName("mExtraData2")
    private String mExtraData2;

    /**
     * Boxed so that the value and the additional value stay null until set, whereas the int fields
     * default to 0.
     */
    @SerializedName("mValue")
    private Integer mValue;

    @SerializedName("mAdditionalValue")
    private Integer mAdditionalValue;

    public Integer getValue() {
        return mValue;
    }

    public void setValue(Integer mValue) {
        this.mValue = mValue;
    }

    public Integer getAdditionalValue() {
        return mAdditionalValue;
    }

    public void setAdditionalValue(Integer mAdditionalValue) {
        this.mAdditionalValue = mAdditionalValue;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getRAWData() {
        return mRAWData;
    }

    public void setRAData(String dataFromCap) {
        mRAWData = dataFromCap;
    }


    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public String getEventDesc() {
        return mEventDesc;
    }

    public void setEventDesc(String eventDesc) {
        mEventDesc = eventDesc;
    }

    /**
     * Sets code, time and MAC address only; measurement and extra data stay 0, and the description
     * stays null.
     */
    public DeviceLog(String eventType, long timeStamp, String macAddress) {
        mTimeStamp = timeStamp;
        opCode = eventType;
        mMacAddress = macAddress;
    }

    public DeviceLog() {

    }

    /**
     * The fourth argument, std, is stored in mExtraData; the MAC address, description and boxed
     * values stay null.
     */
    public DeviceLog(String eventType, long timeStamp, int measurement, int std) {
        mTimeStamp = timeStamp;
        opCode = eventType;
        mMeasurement = measurement;
        mExtraData = std;
    }

    /**
     * Here the int goes to mMeasurement and the String becomes the description, unlike the
     * previous overload, where the fourth argument is an int stored as extra data.
     */
    public DeviceLog(String eventType, long timeStamp, int someMeasurement, String desc) {
        mTimeStamp = timeStamp;
        opCode = eventType;
        mEventDesc = desc;
        mMeasurement = someMeasurement;
    }

    public DeviceLog(String eventType, long timeStamp) {
        mTimeStamp = timeStamp;
        opCode = eventType;
    }

    public DeviceLog(String eventType) {
        this.opCode = eventType;
    }

    /**
     * Formats the timestamp as milliseconds since the epoch, with the pattern taken from the given
     * TimeFormat, the US locale and the default time zone.
     */
    public String getTimeStampAsString(TimeFormat format) {
        return getTime(mTimeStamp, format);
    }

    /**
     * A new SimpleDateFormat is created on each call because instances hold mutable state and are
     * not safe to share across threads.
     */
    private String getTime(long timeStamp, TimeFormat timeFormat) {
        SimpleDateFormat sfd = new SimpleDateFormat(timeFormat.getVal(), Locale.US);
        return sfd.format(new Date(timeStamp));
    }

    public String getEventType() {
        return opCode;
    }

    public void setEventType(String mCode) {
        this.opCode = mCode;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public int getMeasurement() {
        return mMeasurement;
    }

    public void setMeasurement(int mMeasurement) {
        this.mMeasurement = mMeasurement;
    }

    public int getExtraData() {
        return mExtraData;
    }

    public void setExtraData(int mExtraData) {
        this.mExtraData = mExtraData;
    }

    public String getExtraData2() {
        return mExtraData2;
    }

    public void setExtraData2(String mExtraData2) {
        this.mExtraData2 = mExtraData2;
    }

    /**
     * Starts with a newline so that a printed list shows one log per line.
     */
    @Override
    public String toString() {
        return "\nDeviceLog{" +
                "mOpcode='" + opCode +
                "', mTimeStamp=" + getTimeStampAsString(TimeFormat.FULL_DATE_WITH_TIME_AND_SECONCD) +
                '}';
    }
}
