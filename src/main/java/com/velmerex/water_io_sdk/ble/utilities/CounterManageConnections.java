/*
 * Keeps two counts for the connection layer: open connections, published as LiveData, and pending
 * connection requests, held in a map from MAC address to request time. Each new request re-arms a
 * single 5-second timer on the main looper. When the timer fires, an AsyncTask removes requests
 * older than that limit while holding the map's lock, so stale requests stop counting.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CounterManageConnections {

    private static final String TAG ="CounterManageConnections";
    private static final int TIME_OUT_CLEAR_CONNECTION_REQUEST=5000;

    private int mCounterConnection = 0;
    private final Handler mHandlerConnectionRequest= new Handler(Looper.getMainLooper());
    private final Runnable mRunnableConnectionRequest =()->removeConnectionRequestWithTimeOut();
    private final MutableLiveData<Integer> mLiveDataCounter = new MutableLiveData<>();
    private final HashMap<String,Long> mMapConnectionRequest =new HashMap<>();


    private static CounterManageConnections sInstance = null;
    public static synchronized CounterManageConnections getInstance() {
        if(sInstance == null)
            sInstance = new CounterManageConnections();
        return sInstance;
    }

    private CounterManageConnections()
    {

    }

    private void removeConnectionRequestWithTimeOut()
    {
        new AsyncTaskRemoveConnectionRequestWithTimeOut(mMapConnectionRequest).execute();
    }

    public LiveData<Integer> getCounter()
    {
        return mLiveDataCounter;
    }


    /**
     * A repeated MAC gets its time refreshed. Removing and re-posting the runnable means a steady
     * stream of requests delays any pruning until 5000 ms after the last one.
     */
    void addNewRequest(String macAddress)
    {
        synchronized (mMapConnectionRequest) {
            mMapConnectionRequest.put(macAddress,System.currentTimeMillis());
        }
        mHandlerConnectionRequest.removeCallbacks(mRunnableConnectionRequest);
        mHandlerConnectionRequest.postDelayed(mRunnableConnectionRequest,TIME_OUT_CLEAR_CONNECTION_REQUEST);
    }

    int getCounterConnectionRequest()
    {
        synchronized (mMapConnectionRequest) {
            return mMapConnectionRequest.size();
        }
    }

    public void removeRequest(String macAddress)
    {
        synchronized (mMapConnectionRequest) {
            mMapConnectionRequest.remove(macAddress);
        }
    }

    /**
     * postValue allows this to run off the main thread, but observers may see only the latest of
     * several quick changes.
     */
    public void addNewConnection()
    {
        mCounterConnection++;
        mLiveDataCounter.postValue(mCounterConnection);
    }

    int getCounterConnection()
    {
        return mCounterConnection;
    }

    /**
     * The count never drops below zero, but the value is still posted, so an extra removal
     * republishes 0.
     */
    public void removeConnection()
    {
        if(mCounterConnection>0)
            mCounterConnection--;
        mLiveDataCounter.postValue(mCounterConnection);
    }

    static class AsyncTaskRemoveConnectionRequestWithTimeOut extends AsyncTask<Void,Void,Void>
    {
        private final HashMap<String,Long> mMapConnectionRequest;

        AsyncTaskRemoveConnectionRequestWithTimeOut(HashMap<String,Long> mapConnectionRequest)
        {
            mMapConnectionRequest=mapConnectionRequest;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            synchronized (mMapConnectionRequest) {
                Set<Map.Entry<String,Long>> set = mMapConnectionRequest.entrySet();
                ArrayList<String> arrayListMacRemove =new ArrayList<>();
                // Keys are collected first and removed afterwards, because removing inside the
                // entrySet loop would throw ConcurrentModificationException. The age must exceed
                // 5000 ms strictly. With requests at t=0 and t=3000, the timer fires near t=8000:
                // the first request goes, and the second goes only if its age is past 5000 ms when
                // the task runs.
                for(Map.Entry<String,Long> entry:set)
                    if((System.currentTimeMillis()-entry.getValue())>TIME_OUT_CLEAR_CONNECTION_REQUEST)
                        arrayListMacRemove.add(entry.getKey());

                for(int i=0;i<arrayListMacRemove.size();i++)
                    mMapConnectionRequest.remove(arrayListMacRemove.get(i));
            }

            return null;
        }
    }



}
