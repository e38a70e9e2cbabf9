/*
 * Sends the stored SDK logs to the server as a CSV file, then removes the uploaded logs from the
 * database. doInBackground decides whether to run: the run is forced, or a stored last-upload time
 * falls on another calendar day. start records a new upload time, claims a process-wide
 * in-progress flag, loads the logs and passes more than six of them to CSVDBRequestAppend. Its
 * callback uploads the file with UploadLogFile; on success it deletes the file and the logs up to
 * the last uploaded log's ID. Each branch reaches handleFinish, directly or through a callback,
 * and progress is reported with Ping requests.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.utilities.CSVDBRequestAppend;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.Ping;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UploadLogFile;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreType;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/***
 * Before we upload file make sure that we match condition
 * First, unless the upload is forced, the last upload must exist and be from another date
 * Second, take the biggest log ID --> mSdkLogsRepository.getMaxID()
 * Third, the number of logs need to be higher than 6
 * After the upload succeeded, the logs up to the last uploaded log ID are deleted from the DB
 */
public class FileUpload extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "FileUpload";
    private final CallbackUploadFile mListener;
    /**
     * When set, start loads logs with getAllLogsListAboveTimestampWithLimit using this count
     * instead of everything below the max ID. Only the counter constructor sets it, and that
     * constructor also forces the upload.
     */
    private Integer mCounterLogs;
    private boolean mIsForceUpload = false;
    /**
     * True only between this run claiming the shared flag and handleFinish releasing it. A run
     * that found the flag already taken therefore never clears another run's flag.
     */
    private boolean mOwnsUploadFlag = false;
    /**
     * Preference key for the millisecond time of the last started upload. start writes it first,
     * so even a run that ends without uploading counts as that day's attempt.
     */
    public static final String LAST_TIME_STAMP_UPLOAD_SDK_LOGS = "LAST_TIME_STAMP_UPLOAD_SDK_LOGS";
    private final SDKLogsRepository mSdkLogsRepository;


    /**
     * Not forced: the run goes ahead only when a stored upload time exists and lies on an earlier
     * or later calendar date.
     */
    public FileUpload(CallbackUploadFile listener) {
        mListener = listener;
        mSdkLogsRepository = new SDKLogsRepository();
    }

    public FileUpload(boolean isForceUpload, CallbackUploadFile listener) {
        mListener = listener;
        mIsForceUpload = isForceUpload;
        mSdkLogsRepository = new SDKLogsRepository();
    }

    public FileUpload(int counterLogs, CallbackUploadFile listener) {
        mListener = listener;
        mIsForceUpload = true;
        mCounterLogs = counterLogs;
        mSdkLogsRepository = new SDKLogsRepository();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Read before the branch but only used when the upload is not forced.
        Long timeUploadLong = (Long) SharedPrefsModuleHelper.getInstance().getStoreData(StoreType.LONG, LAST_TIME_STAMP_UPLOAD_SDK_LOGS);
        if (mIsForceUpload) {
            start();
        } else {
            // A missing timestamp also ends the run, so a non-forced run with nothing stored
            // finishes without uploading.
            if (timeUploadLong == null || isSameDate(timeUploadLong)) {
                handleFinish();
            } else {
                start();
            }
        }
        return null;
    }

    /**
     * Compares day-of-year and year in the device's default time zone. For example, 23:59 and
     * 00:01 on the next day count as different dates although only two minutes apart.
     */
    private boolean isSameDate(long timestampDate) {

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.setTimeInMillis(timestampDate);
        endCal.setTimeInMillis(System.currentTimeMillis());

        boolean sameDay = startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR);
        return sameDay && sameYear;
    }

    private void updateACK(String message) {
        // Each progress step is sent as a Ping with the current time and message; its result is
        // not awaited.
        new Ping(System.currentTimeMillis(), message, null).sendRequest();
    }

    private void start() {

        // Store latest upload time
        SharedPrefsModuleHelper.getInstance().setStoreData(StoreType.LONG,
                System.currentTimeMillis(), LAST_TIME_STAMP_UPLOAD_SDK_LOGS);

        // This is the last ID that we are going to do 'select *'
        final Long maxID = mSdkLogsRepository.getMaxID();

        // A null max ID ends the run before the shared flag is touched, so there is nothing to
        // release.
        if ( maxID == null) {
            updateACK("maxID == null return");
            handleFinish();
            return;
        }

        // If another FileUpload run holds the flag, this run stops without claiming it. Otherwise
        // it claims the flag and records ownership, so that only this run's handleFinish releases
        // it.
        if (SyncDuplicateFile.getInstance().isInProcess()) {
            updateACK("SyncDuplicateFile.getInstance().isInProcess return");
            handleFinish();
            return;
        } else {
            SyncDuplicateFile.getInstance().updateStatusUpload(true);
            mOwnsUploadFlag = true;
        }

        List<SDKLog> sdkLogs;
        // null there is no new SDK logs
        if (mCounterLogs == null ) {
            // Loads the logs bounded by the maxID read above, so logs added after that read are
            // left for a later run.
            sdkLogs = mSdkLogsRepository.getAllLogsSDKBellowID(maxID);
        } else {
            sdkLogs = mSdkLogsRepository.getAllLogsListAboveTimestampWithLimit(mCounterLogs);
        }

        // Upload only when there are more than 6 logs
        if (sdkLogs == null || sdkLogs.size() <= 6) {
            // Six logs still stop here; seven is the smallest batch that reaches createCsvFile.
            updateACK("sdkLogs == null || sdkLogs.size() <= 6");
            handleFinish();
        } else {
            createCsvFile(sdkLogs);
        }
    }

    /**
     * Builds the CSV asynchronously, uploads it, and deletes logs only after the server accepts
     * it. If CSV creation or the upload fails, the logs stay in the database and a later run can
     * read them again.
     */
    private void createCsvFile(final List<SDKLog> sdkLogs) {

        new CSVDBRequestAppend(new CSVDBRequestAppend.CallBacksCsvState() {
            @Override
            public void onSuccess(final String fileName, final File fileCSV) {
                updateACK("onSuccess " + fileName);
                new UploadLogFile(new OnResult<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject body, String message, int code) {
                        updateACK("UploadLogFile onSuccess " + fileName + " Server response = " + code + ", Msg " + message);

                        // The local file is removed only after a successful upload; on upload
                        // error it is left in place.
                        final boolean isDeleted = fileCSV.delete();

                        // The ID of the list's last log becomes the deletion bound. The list holds
                        // at least seven entries here, so size - 1 is a valid index. -1 marks an
                        // ID that could not be read.
                        long idLogs;
                        if (sdkLogs != null) {
                            int size = sdkLogs.size();
                            SDKLog sdkLog = sdkLogs.get(size - 1 );
                            if (sdkLog != null) {
                                idLogs = sdkLog.getIdLogs();
                            } else {
                                idLogs = -1;
                            }
                        } else {
                            idLogs = -1;
                        }

                        // An unreadable ID is written to the SDK logs as ERROR_GENERAL, and
                        // deleteLogsFromDB is still called afterwards with -1.
                        if (idLogs == -1) {
                            // Sneaky edge case
                            SDKLog someErr = new SDKLog(LogsType.ERROR_GENERAL, "FileUpload", "id -1",
                                    sdkLogs != null ? sdkLogs.size() + " size" : "logs null", "");
                            final SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                            sdkLogsRepository.insert(someErr);
                        }

                        // handleFinish waits for the repository's onFinish, so the flag stays held
                        // until deletion completes. A run started in the meantime stops at the
                        // in-process check.
                        deleteLogsFromDB(idLogs, new SimpleAsyncTask.CallbackDBAsyncTaskPlus() {
                            @Override
                            public void onDoInBackground() {

                            }

                            @Override
                            public void onFinish() {
                                updateACK("callback delete " + fileName + " logs onFinish, file deleted? " + isDeleted + " , Server response = " + code + ", Msg " + message);
                                handleFinish();
                            }
                        });

                    }

                    @Override
                    public void onError(String errorMessage, int errorCode) {
                        updateACK("CSVDBRequestAppend onError " + errorMessage +", errorCode" + errorCode);
                        handleFinish();
                    }
                }, System.currentTimeMillis(), fileCSV).sendRequest();
            }

            @Override
            public void onFailed(String errorMsg) {
                updateACK("CSVDBRequestAppend onFailed " + errorMsg);
                handleFinish();
            }
        }, sdkLogs).execute();
    }


    private void deleteLogsFromDB(long lastMaxId, SimpleAsyncTask.CallbackDBAsyncTaskPlus listener) {
        // Passes the bound and the callback straight to the repository; the listener's onFinish is
        // what ends the run.
        mSdkLogsRepository.deleteAllLogsBellowID(lastMaxId, listener);
    }

    // Will be true as long is some process upload file to the server / process create a file to upload to server
    private static class SyncDuplicateFile {

        private static SyncDuplicateFile ourInstance;
        /**
         * A plain static flag shared by every FileUpload instance in the process; only start sets
         * it to true.
         */
        private boolean isInProcess = false;


        private SyncDuplicateFile() {
        }

        public static synchronized SyncDuplicateFile getInstance() {
            if (ourInstance == null) {
                ourInstance = new SyncDuplicateFile();
            }
            return ourInstance;
        }

        boolean isInProcess() {
            return this.isInProcess;
        }

        void updateStatusUpload(boolean isInProcess) {
            this.isInProcess = isInProcess;
        }

    }

    /**
     * Clears the shared flag, when this run set it, before notifying, so a listener that starts a
     * new upload is not blocked.
     */
    private void handleFinish() {
        if (mOwnsUploadFlag) {
            mOwnsUploadFlag = false;
            SyncDuplicateFile.getInstance().updateStatusUpload(false);
        }
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    // region interface
    public interface CallbackUploadFile{
        void onFinish();
    }
    // endregion
}
