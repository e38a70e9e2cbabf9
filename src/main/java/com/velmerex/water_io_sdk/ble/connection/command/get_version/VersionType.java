/*
 * Each kind of version query is given its request length and an optional payload byte, which
 * BaseGetVersionCommand writes after the command code and flag.
 */
package com.velmerex.water_io_sdk.ble.connection.command.get_version;

public enum VersionType {
    CAP(4, null),
    HARDWARE(5, 0x68),
    BOOT(5, 0x62);

    private final int length;
    private final Integer payload;

    VersionType(int extraFieldLength, Integer payload) {
        this.length = extraFieldLength;
        this.payload = payload;
    }

    /**
     * This unboxes the payload, so it only works for HARDWARE and BOOT.
     */
    public int getPayload() {
        return payload;
    }

    public int getLength() {
        return length;
    }
}
