/*
 * Stores and reads SDK log records through the SDKLogsDao of the SDKLogsDatabase instance, which
 * is obtained with ModuleApp's context. Inserts, deletes and the LiveData read are wrapped in a
 * SimpleAsyncTask and started with execute(). The plain list reads and the max-ID read call the
 * DAO directly on the caller's thread. When an insert throws, the exception message is turned into
 * an ERROR_GENERAL SDKLog and written through a new repository instance. Callers can read the max
 * ID first and then read or delete by that same boundary ID.
 */
package com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.utilities.SimpleAsyncTask;
import com.velmerex.water_io_sdk.storage.database.logs.SDKLogsDatabase;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class SDKLogsRepository {

    /**
     * Written as the eventData of every error log this class creates, so those entries can be
     * traced back to this repository.
     */
    private static final String TAG = "SDKLogsRepository";
    /**
     * Set once in the constructor and shared by every method; each new repository builds its own
     * reference from the database instance.
     */
    private final SDKLogsDao mSdkLogsDao;

    /**
     * ModuleApp.getContext() must already return a usable context when this runs, because the
     * database and DAO are resolved here and not later.
     */
    public SDKLogsRepository() {
        SDKLogsDatabase db = SDKLogsDatabase.getInstance(ModuleApp.getContext());
        mSdkLogsDao = db.logsSDKDao();
    }

    /**
     * Receives the row ID that the DAO's insert returns for the single log that was written.
     */
    public interface ICallbackInset {
        void onInset(long lastItemLogID);
    }


    public void insert(final ArrayList<SDKLog> sdkLogArrayList) {


        try {

            // A null list, an empty list or a missing DAO schedules nothing, so the method returns
            // without writing.
            if (sdkLogArrayList != null
                    && sdkLogArrayList.size() != 0
                    && mSdkLogsDao != null) {
                new SimpleAsyncTask(() -> mSdkLogsDao.insert(sdkLogArrayList)).execute();
            }


        } catch (Exception e) {
            e.getStackTrace();
            // Error records put TAG in eventData, a label naming the failing method in extraData1,
            // the exception message in extraData2 and an empty extraData3.
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,
                    TAG,
                    "insert list",
                    e.getMessage(),
                    "");
            SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLog);
        }


    }


    public void insert(SDKLog sdkLog) {

        if (sdkLog == null) {
            return;
        }

        try {


            new SimpleAsyncTask(() -> mSdkLogsDao.insert(sdkLog)).execute();

        } catch (Exception e) {
            e.getStackTrace();
            SDKLog sdkLogError = new SDKLog(LogsType.ERROR_GENERAL,
                    TAG,
                    "insert",
                    e.getMessage(),
                    "");
            SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLogError);
        }


    }


    /**
     * The callback runs inside the task right after the DAO insert, so it runs on whatever thread
     * executes the task; a null callback is allowed and skipped.
     */
    public void insert(SDKLog sdkLog, ICallbackInset iCallbackInset) {

        if (sdkLog == null) {
            return;
        }

        try {


            new SimpleAsyncTask(() -> {

                long inset_id = mSdkLogsDao.insert(sdkLog);

                // callback
                if (iCallbackInset != null) {
                    iCallbackInset.onInset(inset_id);
                }

            }).execute();

        } catch (Exception e) {
            e.getStackTrace();
            SDKLog sdkLogError = new SDKLog(LogsType.ERROR_GENERAL,
                    TAG,
                    "insert ICallbackInset",
                    e.getMessage(),
                    "");
            SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLogError);
        }


    }


    /**
     * The DAO insert runs on the calling thread here, not inside a SimpleAsyncTask.
     */
    public void insertAsync(SDKLog sdkLog) {

        if (sdkLog == null) {
            return;
        }

        try {
            mSdkLogsDao.insert(sdkLog);
        } catch (Exception e) {
            e.getStackTrace();
            SDKLog sdkLogError = new SDKLog(LogsType.ERROR_GENERAL,
                    TAG,
                    "insert async",
                    e.getMessage(),
                    "");
            SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLogError);
        }

    }

    public void deleteAllLogsSDK() {
        new SimpleAsyncTask(mSdkLogsDao::deleteAllLogsSDK).execute();
    }

    /**
     * onFinish is called only after the DAO delete returns, inside the same task; passing null
     * skips the notification.
     */
    public void deleteAllLogsBellowID(long maxID,
                                      SimpleAsyncTask.CallbackDBAsyncTaskPlus callbackDBAsyncTaskPlus) {
        new SimpleAsyncTask(() -> {
            mSdkLogsDao.deleteAllLogsBellowID(maxID);

            if (callbackDBAsyncTaskPlus != null) {
                callbackDBAsyncTaskPlus.onFinish();
            }

        }).execute();
    }


    /**
     * The empty LiveData is returned at once, and observers receive the list when the task calls
     * postValue.
     */
    public LiveData<List<SDKLog>> getLiveDataAllLogsSDK() {

        MutableLiveData<List<SDKLog>> results = new MutableLiveData<>();

        new SimpleAsyncTask(() -> {

            // The max ID is read first so that the list is bounded by the rows that existed when
            // the read began.
            long maxID = mSdkLogsDao.getMaxId();
            results.postValue(mSdkLogsDao.getAllLogsListBellowID(maxID));

        }).execute();

        return results;
    }

    public List<SDKLog> getAllLogsSDKBellowID(long maxID) {
        return mSdkLogsDao.getAllLogsListBellowID(maxID);
    }

    /**
     * Get records relative to the current time, at most limit of them
     *
     * @return List of up to limit records
     */
    public List<SDKLog> getAllLogsListAboveTimestampWithLimit(int limit) {
        // The current time in milliseconds is passed to the DAO as the timestamp bound, together
        // with the limit.
        long timeStamp = System.currentTimeMillis();
        return mSdkLogsDao.getAllLogsListAboveTimestampWithLimit(timeStamp, limit);
    }


    public Long getMaxID() {
        return mSdkLogsDao.getMaxId();
    }
}
