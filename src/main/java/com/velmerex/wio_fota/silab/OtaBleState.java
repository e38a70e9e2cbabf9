/*
 * String labels for each upload stage, passed to OtaHelperInterface.currentOtaState as that stage
 * starts; the OtaBegin label's text contains a space.
 */
package com.velmerex.wio_fota.silab;

public class OtaBleState {
    public static final String Connecting = "Connecting";
    public static final String Ready = "Ready";
    public static final String ResetDFU = "ResetDFU";
    public static final String Reconnecting = "Reconnecting";
    public static final String OtaBegin = "Ota Begin";
    public static final String OtaUpload = "OtaUpload";
    public static final String OtaEnd = "OtaEnd";
    public static final String Disconnecting = "Disconnecting";
}
