/*
 * Keeps one process-wide timer that asks the server for a new Firebase ID token every 45 minutes
 * while a user is logged in. schedule() arms the handler with the runnable, and the runnable sends
 * GetIdTokenFirebase and arms itself again. Each response resets the timestamp and re-arms, so the
 * countdown restarts from the answer.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetIdTokenFirebase;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ManagerRefreshFirebaseToken {

    private static ManagerRefreshFirebaseToken sInstance;

    /**
     * Time the current countdown was armed, or 0 when none is running; schedule() will not re-arm
     * while this is less than DELAY old.
     */
    private long mLastTimestampSuccess = 0;
    private final Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable(){
        public void run() {
            if (SharedPrefsModuleHelper.getInstance().getUserId() == -1) {  // Not logged in.
                schedule();
                return;
            }
            new GetIdTokenFirebase(new OnResult<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response, String message, int responseCode) {
                    mLastTimestampSuccess = 0;
                    schedule();
                }

                @Override
                public void onError(String message, int responseCode) {
                    mLastTimestampSuccess = 0;
                    schedule();
                }
            }, "ManagerRefreshFirebaseToken").sendRequest();

            schedule();
        }
    };

    // 45 minutes in milliseconds
    private final long DELAY = 45 * 60 * 1000;

    private ManagerRefreshFirebaseToken() {}

    public static synchronized ManagerRefreshFirebaseToken getInstance() {

        if (sInstance == null) {
            sInstance = new ManagerRefreshFirebaseToken();
        }
        return sInstance;
    }

    public boolean schedule() {
        if (!mHandler.hasMessages(0)) {
            mLastTimestampSuccess = 0;
        }

        // A stamp 10 minutes old gives 600,000, under DELAY (2,700,000 ms), so the pending run is
        // kept and false is returned; a stamp of 0 always passes.
        if (System.currentTimeMillis() - mLastTimestampSuccess < DELAY) {
            return false;
        }

        if (mLastTimestampSuccess == 0) {
            mLastTimestampSuccess = System.currentTimeMillis();
        }

        // Removing first leaves at most one pending run, so a response mid-countdown replaces the
        // old run instead of adding a second.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, DELAY);

        return true;
    }
}
