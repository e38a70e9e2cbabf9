package com.velmerex.wio_fota.silab;

/**
 * Details read from the cap before a Silabs upgrade. Each constant holds the text last read for
 * it, so a later read replaces the value for every holder of the constant.
 */
public enum CapDetails {
    BOOTLOADER_VERSION,
    HW,
    OTA_VERSION;

    private String mVal;

    public void setVal(String val) {
        mVal = val;
    }

    public String getVal() {
        return mVal;
    }
}
