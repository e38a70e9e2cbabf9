/*
 * A listener for scanning and wizard mode. It gets device state, connect and disconnect events,
 * and a cap stuck in boot. Through onAttachFeedback it is given a feedback object that lets it
 * steer the flow: add or remove a response callback per command, report a client result, move to
 * the next command, clear a device from the blacklist, or reset the scan list.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

/**
 * interface to handle used in scanning and Wizard mode
 */
public  interface CallbackScanningWizardMode {

    /**
     * device in regular mode state
     * @param deviceLog
     */
    void deviceState(final DeviceLog deviceLog);

    /**
     * connect with cap successfully
     *
     * @param macAddress
     */
    void onConnect(final String macAddress);

    /**
     * disconnect with cap
     *
     * @param macAddress
     */
    void onDisconnect(final String macAddress,final String id, boolean isRemoveFromBlackList);

    /**
     * Given only a MAC address, for a cap that is connected but stuck in boot.
     */
    void onConnectCapStuckInBoot(final String macAddress);

    /**
     * The feedback object passed here is how the listener talks back to the scanning side.
     */
    void onAttachFeedback(final CallbackScanningWizardModeFeedback callbackScanningWizardModeFeedback);

    interface  CallbackScanningWizardModeFeedback{
        void removeDeviceFromBlackList(final String macAddress);
        void continueTONextCMD(final String macAddress);
        /**
         * This ties a response callback to one command type; removeCommandRes with the same type
         * undoes it.
         */
        void setCommandRes(EnumCommandDevice enumCommandDevice,CallbackResponseCMD callbackResponseCMD);
        void removeCommandRes(EnumCommandDevice enumCommandDevice);
        /**
         * Two overloads: one also takes a CallbackReadyToContinue with a single onReady method,
         * and the other takes only the success flag.
         */
        void clientResponse(final boolean isSuccess,final CallbackReadyToContinue callbackReadyToContinue);
        void clientResponse(final boolean isSuccess);
        void resetListToScan();

    }

    /**
     * A single no-argument notice, passed through clientResponse.
     */
    public interface CallbackReadyToContinue{
        void onReady();
    }
}
