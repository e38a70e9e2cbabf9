/*
 * Holds one process-wide flag saying whether a Firebase ID token fetch is in progress.
 * HandlePriority reads it before fetching and clears it when a fetch fails.
 */
package com.velmerex.water_io_sdk.network.utilities;

public class HandleProgressGetFireToken {

    private static final HandleProgressGetFireToken ourInstance = new HandleProgressGetFireToken();
    private boolean isInProgress;

    public static synchronized HandleProgressGetFireToken getInstance() {
        return ourInstance;
    }

    private HandleProgressGetFireToken() {
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public void setIsInProgress(boolean isInProgress) {
        this.isInProgress = isInProgress;
    }
}
