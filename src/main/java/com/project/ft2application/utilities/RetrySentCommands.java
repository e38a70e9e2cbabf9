/*
 * Sends a command list to a device and sends it again after failures. Each failed-send callback
 * schedules another attempt 400 ms later on the main thread, until the retry counter passes its
 * limit. The first success or the final failure goes to the caller's callback. setDirectCommands
 * starts a new round and resets the counter, and stopRetry drops the listener so that later
 * results are ignored.
 */
package com.project.ft2application.utilities;

import android.os.Handler;
import android.os.Looper;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;

import java.util.ArrayList;

public class RetrySentCommands {

    private final WIOSmartDevice mWioSmartDevice;
    private ArrayList<SingleCommand> mDirectCommands;
    private CallbackDirectCommand mListener;

    private final int COUNTER_RETRY = 6;
    private final int DELAY_BETWEEN_RETRY_IN_MILLISECONDS = 400;
    private int mCounterRetry = 0;
    private final Handler mHandlerRetry = new Handler(Looper.getMainLooper());

    private final Runnable mRunnableRetry = () -> trySend();

    public RetrySentCommands(WIOSmartDevice wioSmartDevice) {
        mWioSmartDevice = wioSmartDevice;
    }

    private final CallbackDirectCommand localCallbackDirectCommand = new CallbackDirectCommand() {
        @Override
        public void onCapSent(boolean wasSent) {
            // After stopRetry has cleared the listener, late results neither report nor retry.
            if (mListener == null) {
                return;
            }
            if (wasSent) {
                mHandlerRetry.removeCallbacks(mRunnableRetry);
                mListener.onCapSent(true);
            } else {
                // The post-increment compares the old value. Failures seen at counts 0 to 6 each
                // schedule a retry, so the first send is followed by 7 retries, and the 8th
                // failure reports false.
                if (mCounterRetry++ > COUNTER_RETRY) {
                    mListener.onCapSent(false);
                    return;
                }
                mHandlerRetry.removeCallbacks(mRunnableRetry);
                mHandlerRetry.postDelayed(mRunnableRetry, DELAY_BETWEEN_RETRY_IN_MILLISECONDS);
            }
        }
    };

    public void setDirectCommands(ArrayList<SingleCommand> directCommands, CallbackDirectCommand callbackDirectCommand) {
        mCounterRetry = 0;
        mListener = callbackDirectCommand;
        mDirectCommands = directCommands;
        mHandlerRetry.removeCallbacks(mRunnableRetry);
        trySend();
    }

    private void trySend() {
        mWioSmartDevice.setDirectCommands(mDirectCommands, localCallbackDirectCommand);
    }

    public void stopRetry() {
        mListener = null;
        mHandlerRetry.removeCallbacks(mRunnableRetry);
    }
}
