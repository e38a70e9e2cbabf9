/*
 * Steps an update handler exposes: preparing the file write, moving the progress position, and
 * handling status strings with Bundle extras.
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.os.Bundle;

public interface OTAFUHandler {

    public abstract void prepareFileWrite();
    public abstract void setProgressBarPosition(int position);
    public abstract void processOTAStatus(String status,Bundle extras);
    public void setPrepareFileWriteEnabled(boolean value);
}
