/*
 * Writes a firmware blob, held as a string, into the app cache directory on a background thread
 * and reports the outcome to an optional OnResult callback. The file name is versionName, a dot,
 * then fileType, and any existing file with that name is overwritten. On an I/O error, the failure
 * is logged to the SDK log repository, the file is deleted and the error message goes to the
 * callback.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class SaveFOTAFile extends AsyncTask<Void, Void, Void> {
    private final String fileType;
    private final OnResult<Boolean> mResultCallbackFileSaved;
    private final String mBlobFileAsString;
    private final String mVersionName;

    public SaveFOTAFile(String fileType, String blobFileAsString, String versionName, OnResult<Boolean> resultCallback) {
        this.mBlobFileAsString = blobFileAsString;
        this.mVersionName = versionName;
        this.mResultCallbackFileSaved = resultCallback;
        this.fileType = fileType;
    }

    @Override
    protected Void doInBackground(Void... avoid) {
        // Despite its name this is the target file, e.g. version "2.1" and type "gbl" give 2.1.gbl
        // inside the cache directory.
        File cacheDirectory = new File(ModuleApp.getContext().getCacheDir(), mVersionName+"."+fileType);
        try {
            // False makes FileOutputStream truncate, so a shorter blob leaves no old trailing
            // bytes.
            boolean shouldAppend = false;
            //1. check if the file exists in the cache directory
            if(!cacheDirectory.exists()) {
                //2. if it does not exist, we create it
                cacheDirectory.createNewFile();
            }
            //3. initialize a stream writer to store the data in
            FileOutputStream out = new FileOutputStream(cacheDirectory, shouldAppend);
            try {
                // An encoder from newEncoder reports malformed input instead of replacing it, so
                // an unpaired surrogate in the string throws an IOException subtype and takes the
                // error path.
                OutputStreamWriter w = new OutputStreamWriter(out, Charset.forName("UTF-8").newEncoder());
                //4. store the data
                w.append(mBlobFileAsString);
                //5. close the stream writing
                w.close();
                out.flush();
            } finally {
                //6. close the stream
                out.close();
            }
            // Success carries the fixed message "Ready"; like the error report, it is delivered on
            // the background thread.
            updateCallbackResult(true, "Ready");
        } catch (IOException exception) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Crash SaveFOTAFile: " + exception.getMessage(), "", "", "");
            new SDKLogsRepository().insert(sdkLog);
            exception.getMessage();
            exception.getStackTrace();
            // Deleting here leaves no partial or empty file under that name.
            cacheDirectory.delete();
            updateCallbackResult(false, exception.getMessage());
        }
        return null;
    }

    /**
     * Maps the outcome to OnResult: onSuccess with true and code 1, or onError with the message
     * and code -1; with a null callback the result is dropped.
     */
    private void updateCallbackResult(boolean isSuccess, @Nullable String message) {
        if(mResultCallbackFileSaved != null) {
            if(isSuccess) {
                mResultCallbackFileSaved.onSuccess(true, message, 1);
            } else {
                mResultCallbackFileSaved.onError(message, -1);
            }
        }
    }
}
