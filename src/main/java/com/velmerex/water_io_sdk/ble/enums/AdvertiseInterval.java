package com.velmerex.water_io_sdk.ble.enums;

public enum AdvertiseInterval {
    /**
     * Denotes that no advertising interval was encoded.
     */
    DEFAULT(0x00),

    /**
     * Advertising interval = 100ms
     */
    _100MS(0x01),

    /**
     * Advertising interval = 250ms
     */
    _250MS(0x02),

    /**
     * Advertising interval = 500ms
     */
    _500MS(0x03),

    /**
     * Advertising interval = 1000ms
     */
    _1000MS(0x04);

    private final int mInterval;

    AdvertiseInterval(int interval) {
        mInterval = interval;
    }

    public int getInterval() {
        return mInterval;
    }
}
