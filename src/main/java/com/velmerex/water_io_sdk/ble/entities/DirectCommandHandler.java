/*
 * Sends a list of direct commands through a BaseServiceBle once CheckAvailabilityWritingCap
 * reports the device as writable, or gives up after 600 ms. The caller's callback and a listener
 * are stored on that shared singleton. The first of the two to fire, either the availability
 * report or the timeout, clears that state and reports true or false on the main thread.
 * setServiceBleRef must be called before availability arrives; otherwise the result is false.
 */
package com.velmerex.water_io_sdk.ble.entities;

import android.os.Handler;
import android.os.Looper;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;
import com.velmerex.water_io_sdk.ble.services.abstraction.BaseServiceBle;
import com.velmerex.water_io_sdk.ble.utilities.CheckAvailabilityWritingCap;

import java.util.ArrayList;

public class DirectCommandHandler {

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * timeout runs on that thread.
     */
    private final Handler mHandlerSetDirectCommand = new Handler();
    private BaseServiceBle mBaseServiceBle;

    public DirectCommandHandler() {
    }

    public void setServiceBleRef(BaseServiceBle baseServiceBle) {
        mBaseServiceBle = baseServiceBle;
    }

    public void setDirectCommands(final ArrayList<SingleCommand> listCommands, CallbackDirectCommand callback) {
        // Cancelling first makes a repeat call restart the 600 ms window instead of stacking
        // timeouts; the singleton holds only one callback, so the newer call replaces the older
        // one.
        mHandlerSetDirectCommand.removeCallbacks(mRunnableDirectCommand);
        mHandlerSetDirectCommand.postDelayed(mRunnableDirectCommand, 600);
        CheckAvailabilityWritingCap.CallbackCheckAvailabilityWritingCap isAvailableCallback = isAvailable -> {
            // A false report is ignored, so the wait continues until the timeout fires.
            if (isAvailable) {
                mHandlerSetDirectCommand.removeCallbacks(mRunnableDirectCommand);
                CheckAvailabilityWritingCap.getInstance().setListener(null);
                CheckAvailabilityWritingCap.getInstance().setCallbackDirectCommandResult(null);
                BaseServiceBle baseServiceBle = mBaseServiceBle;
                if (baseServiceBle != null) {
                    boolean isSentCap = baseServiceBle.setDirectCommands(listCommands);
                    updateResultOnMainThread(callback, isSentCap);
                } else {
                    updateResultOnMainThread(callback, false);
                }
            }
        };
        CheckAvailabilityWritingCap.getInstance().setCallbackDirectCommandResult(callback);
        CheckAvailabilityWritingCap.getInstance().setListener(isAvailableCallback);
    }

    /**
     * Reads the callback back from the singleton, so it reports false to whichever callback was
     * stored last.
     */
    private final Runnable mRunnableDirectCommand = () -> {
        CheckAvailabilityWritingCap.getInstance().setListener(null);
        updateResultOnMainThread(CheckAvailabilityWritingCap.getInstance().getCallbackDirectCommandResult(), false);
        CheckAvailabilityWritingCap.getInstance().setCallbackDirectCommandResult(null);
    };

    private void updateResultOnMainThread(final CallbackDirectCommand callback, final boolean isSentCap) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCapSent(isSentCap);
            }
        });
    }
}
