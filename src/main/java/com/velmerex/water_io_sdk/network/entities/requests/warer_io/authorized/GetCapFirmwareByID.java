/*
 * Downloads one cap firmware file by its numeric id. The constructor logs the request,
 * handleSendRequest gates the call through HandlePriority, the JSON reply is checked for a
 * body.blob string, and downloadFile hands that blob to SaveFOTAFile to be stored under fileType.
 * The listener hears of success only after the file save reports success, and it then receives the
 * server JSON rather than the save result. Failure codes tell the stages apart: -2 from
 * HandlePriority, -1 from a transport failure, the HTTP code for an empty body, and whatever code
 * the save step reports, such as 0 for malformed JSON.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.utilities.SaveFOTAFile;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCapFirmwareByID extends Authorized {
    private final Integer mID;
    /**
     * Passed through to SaveFOTAFile unchanged; this class does not read it anywhere else.
     */
    private final String fileType;

    public GetCapFirmwareByID(OnResult<JsonObject> callback, int id, String  fileType) {
        super(null,callback);
        this.mID = id;
        this.fileType = fileType;
        // Logs the prepared request with its id when the object is built, before handleSendRequest
        // is called.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent GetCapFirmwareByID","Authorized","id = " + mID,"","");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes is post-incremented on each pass, so every re-entry through
        // onCheckAgainValid counts as another attempt.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getCapFirmwareByID(mID);
                apiCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        final String errMessage = getErrorMessage(response);
                        // Runs for every reply before the body is inspected, so a reply that has a
                        // body still goes through the shared response-code handling.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errMessage);
                        if (response.body() != null) {
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"GetCapFirmwareByID","Authorized","success","","");
                            new SDKLogsRepository().insert(sdkLog);

                            // The listener is not told anything yet; it waits for the save
                            // callback, so a successful HTTP reply can still end in onError.
                            downloadFile(response.body() , new OnResult<Boolean>() {
                                @Override
                                public void onSuccess(Boolean body, String message, int code) {
                                    // Both save outcomes are posted to the main looper, so the
                                    // listener runs on the main thread whichever thread
                                    // SaveFOTAFile reports on.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (mListener != null) {
                                            mListener.onSuccess( response.body(), response.message(), response.code());
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error, int code) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (mListener != null) {
                                            mListener.onError( error, code);
                                        }
                                    });
                                }
                            });

                        } else {
                            SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK,"GetCapFirmwareByID","Authorized","code: " + response.code(),String.valueOf(mID),errMessage + "\n\r");
                            new SDKLogsRepository().insert(sdkLog);
                            if (mListener != null) {
                                mListener.onError(errMessage, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK,"GetCapFirmwareByID","Authorized","code: -1",String.valueOf(mID),t.getMessage() + "\n\r");
                        new SDKLogsRepository().insert(sdkLog);
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-enters the whole flow, evaluating isValidRequest again and bumping the
                // attempt count.
                handleSendRequest();
            }
        });
    }

    /**
     * Expects a reply shaped like {"body": {"blob": ..., "id": ...}}; the blob is read as a
     * string, and the id is read as an int and passed on as its decimal string, so 42 becomes
     * "42".
     */
    private void downloadFile(JsonObject jsonObject, OnResult<Boolean> resultCallbackFileSaved) {
        if (jsonObject != null && jsonObject.get("body")!= null && jsonObject.get("body").getAsJsonObject().get("blob")!= null) {
            new SaveFOTAFile(
                    fileType,
                    jsonObject.get("body").getAsJsonObject().get("blob").getAsString(),
                    String.valueOf(jsonObject.get("body").getAsJsonObject().get("id").getAsInt()),
                    resultCallbackFileSaved).execute();
        }else {
            // A missing body or blob reports code 0 through the same callback, so the listener
            // sees it as an ordinary error posted to the main thread.
            resultCallbackFileSaved.onError("json error",0);
        }
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_CAP_FIRMWARE_BY_ID";
    }
}
