package com.velmerex.water_io_sdk.ble.scanning.utilities;

/**
 * Tells whether a time window has passed since the last recorded error, so a recovery action runs
 * at most once per window and a warning is reported at most once per error.
 */
public class DeltaEvents {

    private final long mWindow;
    // -1 means no error recorded yet, so the first check always passes.
    private long mLastTimestampHasError = -1;
    private boolean mIsAlreadyReported = false;

    public DeltaEvents(int window) {
        this.mWindow = window;
    }

    public void setLastTimestampHasError(long lastTimestampHasError) {
        this.mLastTimestampHasError = lastTimestampHasError;
        // A new error starts a new window, which may be reported again.
        this.mIsAlreadyReported = false;
    }

    // True when the last recorded error is older than the window
    public boolean isReasonableProfits() {
        return System.currentTimeMillis() - mLastTimestampHasError > mWindow;
    }

    // True when the last recorded error is older than half the window
    public boolean isReasonableProfitsHalfTime() {
        return System.currentTimeMillis() - mLastTimestampHasError > mWindow / 2;
    }

    public boolean isAlreadyReported() {
        return mIsAlreadyReported;
    }

    public void setAlreadyReported(boolean alreadyReported) {
        this.mIsAlreadyReported = alreadyReported;
    }
}
