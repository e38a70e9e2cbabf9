package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

/**
 *
 * this interface is for call back methods for updating response of file read task with UI
 *
 */
interface FileReadStatusUpdater {

    // to update progress of file being read
    void onFileReadProgressUpdate(int progress);
}
