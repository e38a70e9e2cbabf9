/*
 * Makes sure a named file exists in the app cache directory and reports the outcome through
 * INetworkCallback. If the file is already cached, run reports it at once. Otherwise it enqueues a
 * download, and a successful response is streamed to disk in 4096-byte chunks. Each outcome
 * (cached, written, HTTP error, network failure, I/O error) is reported through
 * onNewestCapVersionResult. A file object is passed only on success; otherwise it is null.
 */
package com.velmerex.water_io_sdk.network.entities.requests;

import android.util.Log;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.INetworkCallback;
import com.velmerex.water_io_sdk.network.networks.RestApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * run only calls start; the download itself is asynchronous through the enqueued call, so run
 * returns before the file exists.
 */
public class DownloadFile implements Runnable {
    private final String fileName;
    private final String fileType;
    /**
     * May be null; every report checks for null before calling it.
     */
    private final INetworkCallback callback;

    public DownloadFile(String fileName, String fileType, INetworkCallback callback) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.callback = callback;
    }


    private void start() {
        // The cache path is fileName + "." + fileType. For example, "fw" and "bin" give fw.bin in
        // the cache directory. writeResponseBodyToDisk builds the same path, so the exists check
        // here matches what a successful write leaves behind.
        File file = new File(ModuleApp.getContext().getCacheDir(), fileName + "." + fileType);
        // A cached copy is reported right away without downloading again
        if (file.exists()) {
            if (callback != null) callback.onNewestCapVersionResult(true, "Success", file);
            return;
        }
        // Only fileName is sent to the server; fileType is used only for the local file name.
        Call<ResponseBody> call = RestApi.DownloadFile.getInstance().downloadFile(fileName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On a 2xx response, writeResponseBodyToDisk sends the success or failure report
                // itself; its boolean result is only logged here.
                if (response.isSuccessful()) {
                    Log.d("TAG", "server contacted and has file");
                    boolean writtenToDisk = writeResponseBodyToDisk(response.body(), fileName, fileType);
                    Log.d("TAG", "file download was a success? " + writtenToDisk);
                } else {
                    // For a non-2xx status, the body isn't read and failure is reported without a
                    // file.
                    if (callback != null)
                        callback.onNewestCapVersionResult(false, "server contact failed", null);
                    Log.d("TAG", "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "error downloadFile");
                if (callback != null)
                    callback.onNewestCapVersionResult(false, "server failed request " + t.getMessage(), null);
            }
        });
    }

    /**
     * Copies the response stream into the cache file and reports the outcome. It returns true only
     * after the full stream has been written.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String fileName, String fileType) {
        try {
            File fileService = new File(ModuleApp.getContext().getCacheDir(), fileName + "." + fileType);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // OkHttp returns -1 when the length is unknown; the value appears only in log
                // output and doesn't control the loop.
                long fileSize = body.contentLength();
                byte[] fileReader = new byte[4096];

                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(fileService);

                // Reads until read returns -1. A 10000-byte body, for example, is written in
                // chunks of 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("TAG", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                // Success is reported here, before the finally block closes the streams.
                if (callback != null)
                    callback.onNewestCapVersionResult(true, "Success", fileService);

                return true;
            } catch (IOException e) {
                // Deletes the partly written file, so the next start won't mistake it for a
                // complete cached copy.
                fileService.delete();
                if (callback != null)
                    callback.onNewestCapVersionResult(false, e.getMessage(), null);
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if (callback != null)
                callback.onNewestCapVersionResult(false, e.getMessage(), null);
            return false;
        }
    }

    @Override
    public void run() {
        start();
    }
}
