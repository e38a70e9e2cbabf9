/*
 * Uploads a log file to the v2 water API, sending the file together with a formatted timestamp,
 * and reports the result to an OnResult listener. The constructor formats the upload time once and
 * reuses that text for the request and for every SDK log entry, so all entries for one upload
 * share the same time string. The reply is a raw ResponseBody, so success is judged by the HTTP
 * status rather than by a parsed JSON body. The listener receives an empty JsonObject instead of
 * server data.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadLogFile extends Authorized {

    private final File mFileUpload;
    private final long mTimeUpload;
    private final String mTimeAsString;

    public UploadLogFile(OnResult<JsonObject> listener, long timeUpload, File fileUpload) {
        super(listener);
        this.mTimeUpload = timeUpload;
        this.mFileUpload = fileUpload;
        this.mTimeAsString = getTime(timeUpload);

        //send logs
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent UploadLogFile", "Authorized", "", "", mTimeAsString);
        SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
        sdkLogsRepository.insert(sdkLog);
    }

    /**
     * Formats epoch milliseconds with the FULL_DATE_WITH_TIME_7 pattern in Locale.US, so digits
     * and month names do not depend on the device language. SimpleDateFormat uses the JVM default
     * time zone, so the same millis give different text on devices in different zones.
     */
    private String getTime(long timeUpload) {
        SimpleDateFormat sdf = new SimpleDateFormat(TimeFormat.FULL_DATE_WITH_TIME_7.getVal(), Locale.US);
        Date resultDate = new Date(timeUpload);
        return sdf.format(resultDate);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().uploadLogFile(mTimeAsString, mFileUpload)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody>
                                    response) {

                                // The ResponseBody versions of the error helpers are used because
                                // this call's reply type is not JsonObject; only the status code
                                // goes to handleResponseCodeString.
                                String msgError = getErrorMessageResponseBody(response);
                                handleResponseCodeString(response.code(), mTypeRequest, call.request().url().toString(), msgError);
                                // isSuccessful() is true for status codes 200 to 299, so a 204
                                // with no body still counts as uploaded.
                                if (response.isSuccessful()) {
                                    if (mListener != null) {
                                        JsonObject jsonObject = new JsonObject();
                                        // On both the success and the error branch the listener is
                                        // told first, and the SDK log entry is written afterwards.
                                        mListener.onSuccess(jsonObject, "Uploaded", response.code());
                                    }

                                    //send logs
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "UploadLogFile", "Authorized", "success", "", mTimeAsString);
                                    SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                                    sdkLogsRepository.insert(sdkLog);
                                } else {

                                    if (mListener != null) {
                                        mListener.onError("Error: " + msgError, response.code());
                                    }

                                    //send logs
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "UploadLogFile", "Authorized", "error", "", mTimeAsString);
                                    SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                                    sdkLogsRepository.insert(sdkLog);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (mListener != null) {
                                    // A transport failure is reported to the listener but, unlike
                                    // the status branches, leaves no SDK log entry for this
                                    // upload.
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                if (mListener != null) {
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    protected String setTypeRequest() {
        return "UPLOAD_LOG_FILE";
    }
}
