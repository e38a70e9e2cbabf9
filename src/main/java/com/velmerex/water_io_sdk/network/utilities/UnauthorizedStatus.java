/*
 * Forwards an HTTP 401 to the registered Callback401 at most once until restNotify() clears the
 * flag, so a burst of failing requests raises a single notice.
 */
package com.velmerex.water_io_sdk.network.utilities;

import com.velmerex.water_io_sdk.network.interfaces.Callback401;

public class UnauthorizedStatus {

    private static UnauthorizedStatus ourInstance;
    private Callback401 mListener401API = null;

    private boolean isAlreadyNotify = false;

    public void setListener401API(Callback401 mListener401API) {
        this.mListener401API = mListener401API;
    }

    public static synchronized UnauthorizedStatus getInstance() {
        if (ourInstance == null) {
            ourInstance = new UnauthorizedStatus();
        }
        return ourInstance;
    }

    private UnauthorizedStatus() {
    }

    public void restNotify() {
        isAlreadyNotify = false;
    }

    public void set401Response(int code, String message , String typeRequest) {
        // With no listener set, the call is dropped and the flag stays false, so the next 401
        // after registration still gets through.
        if (mListener401API != null && !isAlreadyNotify) {
            isAlreadyNotify = true;
            mListener401API.on401Response(code, message, typeRequest);
        }
    }
}
