/*
 * Singleton registry of request URLs now in flight. Callers use isAlreadyInProcess to skip a
 * duplicate, and one listener receives the in-flight count each time a URL is added or removed.
 */
package com.velmerex.water_io_sdk.network.utilities;

import java.util.HashMap;

public class ResponseRequestHandler {

    /**
     * Used as a set: keys are request URLs and every value is the empty string.
     */
    private final HashMap<String, String> mapRequests = new HashMap<>();

    private static final ResponseRequestHandler ourInstance = new ResponseRequestHandler();
    private CallbackRequest mListener;

    public static synchronized ResponseRequestHandler getInstance() {
        return ourInstance;
    }

    private ResponseRequestHandler() {
    }

    /**
     * Adding a URL that is already present leaves the count unchanged but still notifies the
     * listener; removing an absent URL works the same way.
     */
    public synchronized void addNewRequest(String urlRequest) {
        mapRequests.put(urlRequest, "");

        if (mListener != null) {
            mListener.onChange(mapRequests.size());
        }
    }

    public synchronized boolean isAlreadyInProcess(String urlRequest) {
        return mapRequests.containsKey(urlRequest);
    }

    public synchronized void removeRequest(String urlRequest) {
        mapRequests.remove(urlRequest);

        if (mListener != null) {
            mListener.onChange(mapRequests.size());
        }
    }

    public int getCountRequests() {
        return mapRequests.size();
    }

    public void setListener(CallbackRequest listener) {
        mListener = listener;
    }

    public interface CallbackRequest {
        void onChange(int countRequests);
    }
}
