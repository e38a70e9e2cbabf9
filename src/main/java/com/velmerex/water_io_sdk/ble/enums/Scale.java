/*
 * Maps the three gram ranges to codes 1, 2 and 3, read through getScale.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum Scale {
    THE_100G(1),
    THE_200G(2),
    THE_400G(3);

    private int mScale;

    Scale(int scale) {
        mScale = scale;
    }

    public int getScale() {
        return mScale;
    }
}
