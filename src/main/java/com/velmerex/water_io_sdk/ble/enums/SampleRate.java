/*
 * Maps each sample rate to a distinct code from 0 to 8 in declaration order.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum SampleRate {
    HalfHz(0),
    DL_1Hz(1),
    DL_2Hz(2),
    DL_5Hz(3),
    DL_10Hz(4),
    DL_50Hz(5),
    DL_100Hz(6),
    DL_400Hz(7),
    DL_1000Hz(8),
    ;

    private int rate;

    private SampleRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Scans values() in order and returns the first constant whose code equals val. A code outside
     * 0 to 8, such as 9, gives null.
     */
    public static SampleRate findByValue(int val) {
        for (SampleRate rate : SampleRate.values()) {
            if (rate.getRate() == val) {
                return rate;
            }
        }
        return null;

    }
}
