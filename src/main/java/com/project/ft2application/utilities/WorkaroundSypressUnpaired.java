/*
 * Calls a listener once, 3 seconds after startWorkaround, on the main thread. Starting again
 * replaces the listener and restarts the 3-second wait. removeCallabck cancels a pending call but
 * keeps the listener.
 */
package com.project.ft2application.utilities;

import android.os.Handler;
import android.os.Looper;

public class WorkaroundSypressUnpaired {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    };

    private CallbackOnFinish mListener;

    public interface CallbackOnFinish {
        void onFinish();
    }

    public void removeCallabck() {
        mHandler.removeCallbacks(mRunnable);
    }

    public void startWorkaround(CallbackOnFinish callbackOnFinish) {
        mListener = callbackOnFinish;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 3000);
    }
}
