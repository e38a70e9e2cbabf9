/*
 * Runs a callback from the caller once on the AsyncTask background thread. For listeners that also
 * implement CallbackDBAsyncTaskPlus, it then calls onFinish on the main thread after that work
 * returns.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.os.AsyncTask;

public class SimpleAsyncTask extends AsyncTask<Void, Void, Void> {

    private final CallbackDBAsyncTask mListener;

    public SimpleAsyncTask(CallbackDBAsyncTask listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        if (mListener != null) {
            mListener.onDoInBackground();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mListener != null) {
            // Plain CallbackDBAsyncTask listeners get no completion call, and a null listener
            // makes the task do nothing.
            if (mListener instanceof CallbackDBAsyncTaskPlus) {
                CallbackDBAsyncTaskPlus listener = (CallbackDBAsyncTaskPlus) mListener;
                listener.onFinish();
            }
        }
    }

    public interface CallbackDBAsyncTask {
        void onDoInBackground();
    }

    public interface CallbackDBAsyncTaskPlus extends CallbackDBAsyncTask {
        void onFinish();
    }
}
