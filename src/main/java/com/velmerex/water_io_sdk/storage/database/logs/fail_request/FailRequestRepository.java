/*
 * Wraps FailRequestDao for callers. Writes and the resend pass run on background AsyncTasks, and a
 * process-wide count of stored failed requests is kept. getSizeLogsLivedata reads the count once,
 * posts it to a static MutableLiveData and arms a main-thread timer. Each delete lowers that count
 * and re-arms the timer for one second; if the timer fires first, the LiveData receives -1.
 * sendAllFailRequest rebuilds and sends each stored row oldest first, retries a pending image
 * upload kept in shared preferences, then notifies its listener on the main thread.
 */
package com.velmerex.water_io_sdk.storage.database.logs.fail_request;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velmerex.water_io_sdk.network.entities.requests.model.ImageModel;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images.UploadImage;
import com.velmerex.water_io_sdk.network.factory.RequestFactory;
import com.velmerex.water_io_sdk.storage.database.logs.SDKLogsDatabase;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.List;

public class FailRequestRepository {

    private static final String TAG = "FailRequestRepository";
    private final FailRequestDao mFailRequestDao;
    /**
     * Static, so every repository instance and task posts to the same LiveData. It carries the
     * last count, or -1 once the timer fires.
     */
    static final MutableLiveData<Long> mutableLiveDataSize = new MutableLiveData<>();
    /**
     * Stays null until getSizeLogsLivedata first reads the count. While it is null, deletes post
     * nothing. Every access holds the class lock.
     */
    static Long totalFail = null;

    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread.
     */
    private static final Handler mHandlerTimeOut = new Handler(Looper.getMainLooper());
    private static final Runnable mRunnableTimeOut = () -> mutableLiveDataSize.postValue(-1L);

    public FailRequestRepository(Application application) {
        SDKLogsDatabase db = SDKLogsDatabase.getInstance(application);
        mFailRequestDao = db.failRequestDao();
    }

    public FailRequestRepository(Context context) {
        SDKLogsDatabase db = SDKLogsDatabase.getInstance(context);
        mFailRequestDao = db.failRequestDao();
    }

    /**
     * A Room-backed LiveData that re-counts from the table. It is separate from totalFail and the
     * timer.
     */
    public LiveData<Long> getSizeLogsLivedataObserve() {
        return mFailRequestDao.getSizeFailRequestObserve();
    }

    public LiveData<Long> getSizeLogsLivedata() {
        // A blocking query that runs on the caller's thread.
        Long count = mFailRequestDao.getSizeFailRequest();
        // Takes the same lock as the delete tasks, so a decrement cannot interleave with resetting
        // the count.
        synchronized (FailRequestRepository.class) {
            totalFail = count;
            if (totalFail != null)
                mutableLiveDataSize.postValue(totalFail);
        }
        // For example, a count of 3 is posted as 3. If no delete re-arms the timer within 5
        // seconds, the LiveData then receives -1.
        setTimeout(5000);
        return mutableLiveDataSize;
    }

    /**
     * Static so the background delete tasks can re-arm the same timer; posting to a Handler is
     * allowed from any thread.
     */
    private static void setTimeout(long duration) {
        //restart the timer; once duration passes without another call, -1 is posted
        mHandlerTimeOut.removeCallbacks(mRunnableTimeOut);
        mHandlerTimeOut.postDelayed(mRunnableTimeOut, duration);
    }

    public static class GetAllFailRequestAsyncTask extends AsyncTask<Void, Void, Void> {
        private final FailRequestDao mFailRequestDao;
        private final CallbackDBAsyncTask mListener;

        GetAllFailRequestAsyncTask(FailRequestDao failRequestDao, CallbackDBAsyncTask listener) {
            mFailRequestDao = failRequestDao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<FailRequest> allFailRequests = mFailRequestDao.getAllFailRequestList();
            Log.v("logout", "allFailRequests size - " + (allFailRequests != null ? allFailRequests.size() : 0));
            // Sends every stored row oldest first. This loop removes no rows itself.
            for (int i = 0; i < allFailRequests.size(); i++) {
                RequestFactory.getRequest(allFailRequests.get(i)).sendRequest();
            }
            // After the stored requests are sent, a saved image upload, if one exists, is sent
            // again.
            ImageModel model = SharedPrefsModuleHelper.getInstance().getUriBeforeResizeAndUpload();
            if (model != null) {
                new UploadImage(Uri.parse(model.getImageUri()), null).sendRequest();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground returns. The listener is optional.
            if (mListener != null)
                mListener.onFinish();
        }

        public interface CallbackDBAsyncTask {
            void onFinish();
        }
    }


    public void sendAllFailRequest(GetAllFailRequestAsyncTask.CallbackDBAsyncTask listener) {
        // Returns at once; the whole resend pass runs on a background thread.
        new GetAllFailRequestAsyncTask(mFailRequestDao, listener).execute();
    }

    public void insert(FailRequest failRequest) {
        // Returns at once. An insert does not change totalFail or the timer, so the posted count
        // only rises after the next getSizeLogsLivedata call.
        new InsertFailRequestAsyncTask(mFailRequestDao).execute(failRequest);
    }

    void delete(FailRequest failRequest) {
        new DeleteFailRequestAsyncTask(mFailRequestDao).execute(failRequest);
    }

    public void deleteById(long idRequest) {
        new DeleteFailRequestByIdAsyncTask(mFailRequestDao).execute(idRequest);
    }

    public void deleteAllFailRequest() {
        // Clears the table but leaves totalFail and the timer as they were.
        new DeleteAllFailRequestAsyncTask(mFailRequestDao).execute();
    }


    private static class InsertFailRequestAsyncTask extends AsyncTask<FailRequest, Void, Void> {
        private final FailRequestDao mFailRequestDao;

        InsertFailRequestAsyncTask(FailRequestDao failRequestDao) {
            mFailRequestDao = failRequestDao;
        }

        @Override
        protected Void doInBackground(FailRequest... failRequests) {
            // Only the first argument is used; the public methods always pass exactly one.
            mFailRequestDao.insert(failRequests[0]);
            return null;
        }
    }

    private static class DeleteFailRequestAsyncTask extends AsyncTask<FailRequest, Void, Void> {
        private final FailRequestDao mFailRequestDao;

        DeleteFailRequestAsyncTask(FailRequestDao failRequestDao) {
            mFailRequestDao = failRequestDao;
        }

        @Override
        protected Void doInBackground(FailRequest... failRequests) {
            mFailRequestDao.delete(failRequests[0]);
            // Re-arms the timer for one second, then lowers the shared count. For example, a
            // totalFail of 4 posts 3; with no further delete within a second, -1 follows.
            setTimeout(1000);
            synchronized (FailRequestRepository.class) {
                if (totalFail != null)
                    mutableLiveDataSize.postValue(--totalFail);
            }
            return null;
        }
    }

    private static class DeleteFailRequestByIdAsyncTask extends AsyncTask<Long, Void, Void> {
        private final FailRequestDao mFailRequestDao;

        DeleteFailRequestByIdAsyncTask(FailRequestDao failRequestDao) {
            mFailRequestDao = failRequestDao;
        }

        @Override
        protected Void doInBackground(Long... idRequest) {
            mFailRequestDao.deleteById(idRequest[0]);
            // Same as the entity delete: re-arms the timer and lowers the shared count by one for
            // each call.
            setTimeout(1000);
            synchronized (FailRequestRepository.class) {
                if (totalFail != null)
                    mutableLiveDataSize.postValue(--totalFail);
            }
            return null;
        }
    }

    private static class DeleteAllFailRequestAsyncTask extends AsyncTask<Void, Void, Void> {
        private final FailRequestDao mFailRequestDao;

        DeleteAllFailRequestAsyncTask(FailRequestDao failRequestDao) {
            mFailRequestDao = failRequestDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mFailRequestDao.deleteAllFailRequests();
            return null;
        }
    }
}
