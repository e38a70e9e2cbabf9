/*
 * Host services an update handler calls: a pending notification, an upgrade-started flag, a
 * second-file check, error dialogs with a start-over choice, and the saved device address.
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.content.Context;

public interface OTAFUHandlerCallback {

    public abstract void generatePendingNotification(Context context);
    public abstract void setFileUpgradeStarted(boolean value);
    public abstract boolean isSecondFileUpdateNeeded();
    public abstract void showErrorDialogMessage(String message,
                                                boolean isStartOver);
    public abstract String saveAndReturnDeviceAddress();
}
