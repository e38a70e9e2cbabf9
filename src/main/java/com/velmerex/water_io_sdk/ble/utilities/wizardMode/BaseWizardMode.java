/*
 * Keeps one response callback per device command, keyed by the command's enum name, and hands
 * device responses to the matching callback on the Android main thread. setCommandRes registers,
 * removeCommandRes drops, and subclasses call handleCommandRes with a response type and payload.
 * clearMapListeners empties and then nulls the map, after which handleCommandRes does nothing and
 * setCommandRes throws a NullPointerException.
 */
package com.velmerex.water_io_sdk.ble.utilities.wizardMode;

import android.os.Handler;
import android.os.Looper;

import com.velmerex.water_io_sdk.ble.entities.RssiConfig;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CallbackResponseCMD;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IKillScanWizardMode;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceEvent;

import java.util.HashMap;

public abstract class BaseWizardMode implements IKillScanWizardMode {

    protected ErrorScan mErrorScanListener;
    protected IServiceEvent mListenerClientEvent;
    /**
     * Keys are EnumCommandDevice names, so a response is routed only if its type string equals
     * such a name.
     */
    protected HashMap<String, CallbackResponseCMD> mHasMapRes = new HashMap<>();
    protected boolean mIsDisconnectedBeforeUserAnswer = true;
    protected RssiConfig mRssiConfig;

    public BaseWizardMode(ErrorScan listener, RssiConfig rssiConfig, IServiceEvent clientCBEvent) {
        mErrorScanListener = listener;
        mRssiConfig = rssiConfig;
        mListenerClientEvent = clientCBEvent;


    }

    /**
     * A second registration for the same command replaces the earlier listener.
     */
    public void setCommandRes(EnumCommandDevice commandRes, CallbackResponseCMD listener) {
        mHasMapRes.put(commandRes.name(), listener);
    }

    public void removeCommandRes(EnumCommandDevice commandRes) {
        removeCommandRes(commandRes.name());
    }

    private void removeCommandRes(String commandResKey) {
        mHasMapRes.put(commandResKey, null);
        mHasMapRes.remove(commandResKey);
    }

    /**
     * Returns without any call when the map is null or empty, the type is not a key, or its
     * listener is null.
     */
    protected void handleCommandRes(String typeRes, String data, String macAddress) {

        if (mHasMapRes == null || mHasMapRes.isEmpty())
            return;
        if (!mHasMapRes.containsKey(typeRes))
            return;
        CallbackResponseCMD listener = mHasMapRes.get(typeRes);

        if (listener == null)
            return;

        // Post the callback to the main thread
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(typeRes, data, macAddress));
    }

    protected void clearMapListeners() {
        if (mHasMapRes == null) {
            return;
        }
        if (!mHasMapRes.isEmpty()) {
            try {
                for (String keyMap : mHasMapRes.keySet()) {
                    removeCommandRes(keyMap);
                }
            } catch (Exception e) {
                e.getStackTrace();
                e.getMessage();
            }
        }
        // Clearing here empties the map even if the loop above stopped early on an exception.
        mHasMapRes.clear();
        mHasMapRes = null;
    }
}
