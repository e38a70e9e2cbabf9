/*
 * Callbacks through which the upload reports stage labels, state changes, errors, progress text,
 * device details and elapsed upload time.
 */
package com.velmerex.wio_fota.silab;

public interface OtaHelperInterface {
    void currentOtaState(String state);
    void currentEnumState(OtaState otaState);
    void errorMessage(String message);
    void uploadProgressPercent(String percent);
    void onCapDetailsRead(CapDetails capDetails);
    void totalUploadTimeMilliseconds(long totalTime);
}
