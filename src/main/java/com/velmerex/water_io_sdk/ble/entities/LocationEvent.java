package com.velmerex.water_io_sdk.ble.entities;

/**
 * The last known location of the user: when it was taken and where.
 */
public class LocationEvent {
    private final long timeStamp;
    private final double latitude;
    private final double longitude;

    public LocationEvent(long timeStamp, double latitude, double longitude) {
        this.timeStamp = timeStamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
