package com.velmerex.water_io_sdk.storage.database.reminders;

import android.os.AsyncTask;

/**
 * This class task should run the long running logic in a background,
 * and the UI thread didn't get blocked
 */
public class AsyncTaskDB extends AsyncTask<Void,Void,Void> {
    private CallbackTaskDB mListener;

    public AsyncTaskDB(CallbackTaskDB listener){
        this.mListener = listener;
    }
    /**
     * With a null listener the task does nothing. It returns null because the result type is Void.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        if(mListener != null){
            mListener.onDoInBackground();
        }
        return null;
    }


    public interface CallbackTaskDB{
        void onDoInBackground();
    }

}
