package com.project.ft2application.enums;

/**
 * an enum of all the progress steps of the calibration flow and its status events,
 * each step carries an optional data object and a step progress value.
 */
@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public enum ProgressStatus {

    // Enum constants are single shared instances, so setData and setIndexProgress change the state
    // every holder sees, and the last write wins. The fractional values place the from-boot OTA
    // steps between CONNECT (2) and READ_CAP_VERSION (3).
    START(null,0),
    SCAN(null,1),
    TIME_OUT_SCAN(null,1.5),
    CONNECT(null, 2),
    CAP_STUCK_BOOTLOADER(null, 2),
    OTA_FROM_BOOT_2_VERSIONS_INFO(null, 2.1),
    OTA_FROM_BOOT_3_PROGRESS(null, 2.2),
    OTA_FROM_BOOT_4_FINISH(null, 2.3),

    READ_CAP_VERSION(null, 3),
    READ_CAP_BOOTLOADER_VERSION(null, 4),
    READ_CAP_HARDWARE_VERSION(null, 5),
    CHECK_IF_CAP_IN_LAST_VERSION(null, 6),

    OTA_2_VERSION_INFO(null, 6.1),
    OTA_3_PROGRESS(null, 6.2),
    OTA_4_FINISH(null, 7),

    CAP_ALREADY_IN_LAST_VERSION(null, 7),
    CHECK_IF_CAP_IN_CHARGING_BEFORE_CALIBRATE(null, 8),
    SET_PARING (null,9),
    DISCONNECT_AFTER_SENT_PARING(null,10),
    CONNECTION_AFTER_PAIRED(null,11),
    CALIBRATE_CAP(null, 12),
    DISCONNECT_AFTER_CALIBRATE(null, 13),
    ON_CALIBRATE_CAP_RES(null, 14),
    ON_SIGNAL_RATE_CAP_RES(null,15),
    ON_START_CHARGING(null, 16),
    ON_STOP_CHARGING(null, 17),
    ON_VIBRATE(null, 17.5),
    ON_BUTTON_PRESSED(null,18),
    SEND_RESET_CMD(null, 19),
    RESPONSE_CAP_RESET_CMD(null, 20),
    DISCONNECT_AFTER_SENT_REST_CMD(null, 21),
    CONNECTION_AFTER_REST_CMD(null, 22),
    ON_CAP_RESET_LOG_SUCCESS(null, 23),
    READ_OFFSET_FROM_FLASH(null, 24),
    RETURN_TO_DEFAULT(null, 25),
    FINISH_SUCCESS(null, 26),
    ERROR(null,27);


    // Stays 0 until setIndexProgress is called; it is separate from stepProgress.
    private int indexProgress;
    private Object data;
    private final double stepProgress; // not the same as the ordinal of the enum, several steps can share a value.

    ProgressStatus(Object data, double stepProgress) {
        this.data = data;
        this.stepProgress = stepProgress;
    }

    public void setIndexProgress(int indexProgress) {
        this.indexProgress = indexProgress;
    }

    public void setData(Object data) {
        this.data = data;
    }


    /**
     * @return the step progress value of this status, from 0 (start) to 27 (error).
     */
    public double getStepProgress() {
        return stepProgress;
    }

    public Object getData() {
        return data;
    }

    // The "Index" printed here is stepProgress, not indexProgress.
    public String getDescDebug() {
        return name() + " , Index: " + stepProgress + "\n" + data;
    }

    @Override
    public String toString() {
        return "ProgressStatus{" +
                "data=" + data +
                ", stepProgress=" + stepProgress +
                ", key=" + name() +
                ", index= " + indexProgress +
                '}';
    }
}
