package com.velmerex.water_io_sdk.network.utilities;

import java.util.HashMap;

/**
 * Check if same API request for reporting some event
 * need to fired again
 * the function will allow us to avoid flooding the server with the same
 * requests that should have fired one time
 *
 * */
public class DuplicateCheckerEventFire {

    private final HashMap<String, Long> mHashMapRequest;
    private static DuplicateCheckerEventFire ourInstance;
    // Start count from 0, 0 = 1 events
    private final int MAX_REPORT_SAME_EVENTS = 1;

    /**
     * Created lazily under the class lock, so every caller in the process shares one count map.
     */
    public static synchronized DuplicateCheckerEventFire getInstance() {
        if (ourInstance == null) {
            ourInstance = new DuplicateCheckerEventFire();
        }
        return ourInstance;
    }

    private DuplicateCheckerEventFire() {
        mHashMapRequest = new HashMap<>();
    }


    // true = allow to fire
    // false = not allow to fire
    public boolean isRequestAbleReporting(String keyRequest) {

        // The first call for a key stores 0 and is allowed. Each later call increments the count
        // and is allowed only while it stays below MAX_REPORT_SAME_EVENTS. With the limit at 1,
        // the second call makes the count 1 and is refused.
        if (mHashMapRequest.containsKey(keyRequest)) {
            Long numberExistRequest = mHashMapRequest.get(keyRequest);
            // A null stored count is dropped and the call allowed, so the next call for that key
            // starts again at 0.
            if  (numberExistRequest == null) {
                mHashMapRequest.remove(keyRequest);
                return true;
            }
            numberExistRequest++;
            mHashMapRequest.put(keyRequest, numberExistRequest);
            return numberExistRequest < MAX_REPORT_SAME_EVENTS;
        }

        mHashMapRequest.put(keyRequest,  (long) 0);
        return true;
    }
}
