/*
 * Single shared holder of a write-availability flag that pushes every change to one registered
 * listener. It also keeps a slot where a direct-command result callback is stored for other code
 * to fetch.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import com.velmerex.water_io_sdk.ble.interfaces.CallbackDirectCommand;

public class CheckAvailabilityWritingCap
{
    private static final String TAG = "CheckAvailabilityWritingCap";
    private CallbackCheckAvailabilityWritingCap mListenerIsAvailable;
    private CallbackDirectCommand mListenerIsSent;
    private boolean isAvailable=false;


    private static final CheckAvailabilityWritingCap sInstance =new CheckAvailabilityWritingCap();
    public static synchronized CheckAvailabilityWritingCap getInstance() {
        return sInstance;
    }

    /**
     * The new listener receives the current value immediately, so it does not wait for the next
     * change. Passing null stops notifications.
     */
    public void setListener(CallbackCheckAvailabilityWritingCap listener)
    {
        mListenerIsAvailable = listener;
        if(mListenerIsAvailable != null)
            mListenerIsAvailable.onAvailabilityWritingCap(isAvailable);
    }

    public void setCallbackDirectCommandResult(CallbackDirectCommand directCommand)
    {
        mListenerIsSent = directCommand;
    }

    public CallbackDirectCommand getCallbackDirectCommandResult()
    {
        return mListenerIsSent;
    }

    private CheckAvailabilityWritingCap()
    {

    }



    /**
     * The listener is called on the caller's thread even when the value is unchanged.
     */
    public void setAvailable(boolean isAvailable)
    {
        this.isAvailable = isAvailable;
        if(mListenerIsAvailable != null)
            mListenerIsAvailable.onAvailabilityWritingCap(isAvailable);
    }

    public boolean isAvailable()
    {
        return isAvailable;
    }



    public interface CallbackCheckAvailabilityWritingCap
    {
        void onAvailabilityWritingCap(boolean isAvailable);
    }



}
