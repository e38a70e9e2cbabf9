/*
 * Extends DeviceLog with a log ID and five float readings: shock, temperature, humidity, pressure
 * and voltage. They are set either all at once through the full constructor or one at a time
 * through setters. The event code and timestamp go through the base class; toString prints every
 * reading together with the time and MAC address.
 */
package com.velmerex.water_io_sdk.ble.entities;

import com.velmerex.water_io_sdk.ble.enums.TimeFormat;

public class DeviceLogV2 extends DeviceLog {

    /**
     * No constructor sets it, so it stays 0 until setIdLog is called.
     */
    private long mIdLog;
    private float mShock;
    private float mTemperature;
    private float mHumidity;
    private float mPressure;
    private float mVoltage;

    /**
     * The MAC address is not a parameter and stays null until setMacAddress is called.
     */
    public DeviceLogV2(String eventType, long timeStamp, float shock, float temperature, float humidity, float pressure, float voltage) {
        super(eventType, timeStamp);
        mShock = shock;
        mTemperature = temperature;
        mHumidity = humidity;
        mPressure = pressure;
        mVoltage = voltage;
    }

    /**
     * Leaves all five readings at 0.0f until their setters run.
     */
    public DeviceLogV2(String eventType, long timeStamp) {
        super(eventType, timeStamp);
    }

    public void setShock(float shock) {
        mShock = shock;
    }

    public float getShock() {
        return mShock;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public void setHumidity(float humidity) {
        mHumidity = humidity;
    }

    public void setPressure(float pressure) {
        mPressure = pressure;
    }

    public void setVoltage(float voltage) {
        mVoltage = voltage;
    }

    public float getHumidity() {
        return mHumidity;
    }

    public float getPressure() {
        return mPressure;
    }

    public float getVoltage() {
        return mVoltage;
    }

    public long getIdLog() {
        return mIdLog;
    }

    public void setIdLog(long idLog) {
        mIdLog = idLog;
    }

    /**
     * Unlike the base toString, this prints the MAC address, which shows "null" unless
     * setMacAddress was called.
     */
    @Override
    public String toString() {
        return "\nLog{" +
                "Event=" + getEventType() +
                ", ID=" + mIdLog +
                ", Shock=" + mShock +
                ", Temperature=" + mTemperature +
                ", Humidity=" + mHumidity +
                ", Pressure=" + mPressure +
                ", Voltage=" + mVoltage +
                ", Time=" + getTimeStampAsString(TimeFormat.FULL_DATE_WITH_TIME_AND_SECONCD) +
                ", MacAddress=" + getMacAddress() +
                '}';
    }
}
