/*
 * Sends a command list to a WIOSmartDevice and re-sends it after a 400 ms pause on the main looper
 * whenever the device reports a failed send. The caller's listener hears either the first success
 * or a final failure. Calling setDirectCommands resets the count and sends at once. Calling
 * stopRetry silences the listener.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.utilities;

import android.os.Handler;
import android.os.Looper;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;

import java.util.ArrayList;

public class RetrySentCommands {

    private final int COUNTER_RETRY = 3;
    private final int DELAY_BETWEEN_RETRY_IN_MILLISECONDS = 400;
    private int mCounterRetry = 0;
    private ArrayList<SingleCommand> mDirectCommands;
    private CallbackDirectCommand mListener;
    private final Handler mHandlerRetry = new Handler(Looper.getMainLooper());
    /**
     * Created once so that removeCallbacks matches the exact Runnable that postDelayed queued.
     */
    private final Runnable mRunnableRetry = this::trySend;
    private final WIOSmartDevice mWioSmartDevice;

    public RetrySentCommands(WIOSmartDevice wioSmartDevice) {
        this.mWioSmartDevice = wioSmartDevice;
    }

    public void setDirectCommands(final ArrayList<SingleCommand> directCommands, CallbackDirectCommand mListener) {
        mCounterRetry = 0;
        this.mListener = mListener;
        this.mDirectCommands = directCommands;
        // Drops a retry still queued from an earlier list, so it cannot fire an extra send on top
        // of the immediate one.
        mHandlerRetry.removeCallbacks(mRunnableRetry);
        trySend();
    }

    private void trySend() {
        mWioSmartDevice.setDirectCommands(mDirectCommands, mLocalCallbackDirectCommand);
    }

    private final CallbackDirectCommand mLocalCallbackDirectCommand = new CallbackDirectCommand() {
        @Override
        public void onCapSent(boolean isCapSend) {
            // After stopRetry clears the listener, late results are ignored and no retry is
            // queued.
            if (mListener == null) {
                return;
            }
            if (isCapSend) {
                mHandlerRetry.removeCallbacks(mRunnableRetry);
                mListener.onCapSent(true);
            } else {
                // The post-increment compares the old count. Failures one to four see 0 through 3
                // and retry. The fifth sees 4 > 3 and reports false, so the first send is followed
                // by up to four retries.
                if (mCounterRetry++ > COUNTER_RETRY) {
                    mListener.onCapSent(false);
                } else {
                    mHandlerRetry.removeCallbacks(mRunnableRetry);
                    mHandlerRetry.postDelayed(mRunnableRetry, DELAY_BETWEEN_RETRY_IN_MILLISECONDS);
                }
            }
        }
    };

    /**
     * Cancels a pending retry; the listener hears nothing more.
     */
    public void stopRetry() {
        mListener = null;
        mHandlerRetry.removeCallbacks(mRunnableRetry);
    }
}
