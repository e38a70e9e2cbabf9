/*
 * Sends stored hydration records to the server as a CSV file. start chooses the records from
 * HydrationRepo in this order: from a start timestamp, by a count limit, or all of them. A
 * non-empty list goes to CSVDBHydrationAppend, whose success callback uploads the file with
 * UploadLogFile and deletes the local file once the server accepts it. Unlike FileUpload, there is
 * no date check and nothing is removed from the database. Each outcome reaches handleFinish, which
 * clears this class's own flag and notifies the listener.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.utilities.CSVDBHydrationAppend;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.Ping;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UploadLogFile;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationModel;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;

import java.io.File;
import java.util.List;

public class FileUploadHydration extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "FileUploadHydration";
    private final CallbackUploadFile mListener;
    /**
     * Set only by the counter constructor and passed to getAllHydrationLimitAmount; it is read
     * only when no start timestamp is set.
     */
    private Integer mCounterLogs;
    /**
     * Set only by the timestamp constructor; when present it takes precedence over the count.
     */
    private Long mTimestampStart;


    /**
     * With neither a timestamp nor a count, start uploads every stored hydration record.
     */
    public FileUploadHydration(CallbackUploadFile listener) {
        mListener = listener;
    }

    public FileUploadHydration(int counterLogs, CallbackUploadFile listener) {
        mListener = listener;
        mCounterLogs = counterLogs;
    }

    public FileUploadHydration(long timestampStart, CallbackUploadFile listener) {
        mListener = listener;
        mTimestampStart = timestampStart;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        start();
        return null;
    }

    private void updateACK(String message) {
        new Ping(System.currentTimeMillis(), message, null).sendRequest();
    }

    private void start() {
        List<HydrationModel> sdkLogs;
        if (mTimestampStart != null) {
            sdkLogs = HydrationRepo.getInstance().getAllHydrationFromDate(mTimestampStart);
        }
        else if (mCounterLogs != null ) {
            sdkLogs = HydrationRepo.getInstance().getAllHydrationLimitAmount(mCounterLogs);
        } else {
            sdkLogs = HydrationRepo.getInstance().getAllHydration();
        }

        // A single record is enough to upload, unlike the more-than-six rule in FileUpload.
        if (sdkLogs == null || sdkLogs.size() <= 0) {
            updateACK("sdkLogs == null || sdkLogs.size() <= 0");
            handleFinish();
        } else {
            createCsvFile(sdkLogs);
        }
    }

    private void createCsvFile(final List<HydrationModel> sdkLogs) {
        new CSVDBHydrationAppend(new CSVDBHydrationAppend.CallBacksCsvState() {
            @Override
            public void onSuccess(final String fileName, final File fileCSV) {
                updateACK("onSuccess " + fileName);
                new UploadLogFile(new OnResult<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject body, String message, int code) {
                        updateACK("UploadLogFile onSuccess " + fileName + " Server response = " + code + ", Msg " + message );
                        // The delete result is not checked; if the upload fails the file is left
                        // where it is.
                        fileCSV.delete();
                        handleFinish();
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

    // Will be true as long is some process upload file to the server / process create a file to upload to server
    private static class SyncDuplicateFile {

        private static SyncDuplicateFile ourInstance;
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

    private void handleFinish() {
        // Cleared unconditionally on every finish, then the listener is notified.
        SyncDuplicateFile.getInstance().updateStatusUpload(false);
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
