/*
 * Assigns each app mode a numeric code, starting at 0x00, which callers read back through
 * getModeCode.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum AppMode {
    FOREGROUND_AND_BACKGROUND(0x00),
    FOREGROUND_ONLY(0x01),
    VISIBILITY_ONLY(0x02),
    ;

    private final int modeCode;

    AppMode(int modeCode) {
        this.modeCode = modeCode;
    }

    public int getModeCode() {
        return modeCode;
    }
}
