/*
 * Shared, synchronized record of which devices, by MAC address, have an operation in progress.
 * Each update replaces the device's entry with a fresh flag and time and notifies the single
 * listener. reset clears every entry without notifying it.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.util.Log;

import java.util.HashMap;

public class IsAvailableChecker {
    private static final String TAG= IsAvailableChecker.class.getSimpleName();

    private static final IsAvailableChecker
            sInstance =new IsAvailableChecker();

    public synchronized static IsAvailableChecker getInstance()
    {
        return sInstance;
    }

    private final  HashMap<String,DataDevice> mDevicesInProgress =new HashMap<>();
    private IChange mListener;

    class DataDevice
    {
        long mTimeStamp;
        boolean mIsInProcess;
        public DataDevice(long timeStamp,boolean isInProcess)
        {
            mTimeStamp=timeStamp;
            mIsInProcess =isInProcess;
        }
    }

    private IsAvailableChecker()
    {

    }

    /**
     * A MAC that was never set, or that reset has cleared, reads as not in progress.
     */
    public synchronized boolean isInProgress(String macAddress)
    {
        if(mDevicesInProgress.containsKey(macAddress))
        {
            DataDevice dataDevice = mDevicesInProgress.get(macAddress);
            if(dataDevice == null)
            {
                Log.v(TAG, "isInProgress - dataDevice == null, return false, MAC " + macAddress);

                return false;
            }
            Log.v(TAG, "isInProgress - dataDevice != null, return " + dataDevice.mIsInProcess  + ", MAC " + macAddress);

            return dataDevice.mIsInProcess;
        }
        Log.v(TAG, "isInProgress - mDevicesInProgress return false, not contain MAC " + macAddress);

        return false;
    }

    /**
     * The listener runs on the caller's thread while this instance's lock is still held, so it
     * must not block. Setting the same value again still notifies.
     */
    public synchronized void setIsInProgress(boolean isInProgress,String macAddress)
    {
        DataDevice dataDevice = new DataDevice(System.currentTimeMillis(),isInProgress);
        mDevicesInProgress.put(macAddress,dataDevice);
        Log.v(TAG, "setIsInProgress - isInProgress: " + isInProgress  + " , MAC " + macAddress);
        if(mListener != null)
            mListener.onChange(isInProgress,macAddress);
    }


    public void setListener(IChange listener)
    {
        mListener = listener;
    }

    public synchronized void reset()
    {
        mDevicesInProgress.clear();
    }




    public interface IChange
    {
        void onChange(boolean isInProgress,String macAddress);
    }

}
