/*
 * Asks the server for the newest supported cap firmware versions for a hardware version and device
 * id, optionally narrowed by a cap type or a current cap version. Each constructor fills in one of
 * these optional fields and logs the prepared request. handleSendRequest then picks one of three
 * service calls according to which field is set, and all three share mCallback. mCallback logs
 * every outcome with the cap version, hardware version and device id, and reports to the listener
 * with the HTTP code, with -1 on transport failure, or with -2 from HandlePriority.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCapVersionsSupportedNewest extends Authorized {
    private final String hardware_version;
    private final String device_id;
    /**
     * Set only by the cap-type constructor; when non-null it decides the request variant ahead of
     * capVersion.
     */
    private CapType capType;
    /**
     * Set only by the version constructor; otherwise it stays null and shows up in logs as the
     * text "null".
     */
    private String capVersion;

    public GetCapVersionsSupportedNewest(@NonNull OnResult<JsonObject> callback, String hardware_version, String device_id) {
        super(null,callback);
        this.hardware_version = hardware_version;
        this.device_id = device_id;

        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent GetCapVersionsSupportedNewest","Authorized","hardware_version = " + hardware_version,"device_id = " + device_id,"");
        new SDKLogsRepository().insert(sdkLog);
    }

    public GetCapVersionsSupportedNewest(@NonNull OnResult<JsonObject> callback, String capVersion, String hardware_version, String device_id) {
        super(null,callback);
        this.hardware_version = hardware_version;
        this.device_id = device_id;
        this.capVersion = capVersion;
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent GetCapVersionsSupportedNewest","Authorized","hardware_version = " + hardware_version,"device_id = " + device_id,"capVersion = " + capVersion);
        new SDKLogsRepository().insert(sdkLog);
    }

    /**
     * capType must not be null here, because the log line calls getCapTypeForServer on it and
     * would throw a NullPointerException.
     */
    public GetCapVersionsSupportedNewest(@NonNull OnResult<JsonObject> callback, String hardware_version, String device_id,CapType capType) {
        super(null,callback);
        this.hardware_version = hardware_version;
        this.device_id = device_id;
        this.capType = capType;
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent GetCapVersionsSupportedNewest","Authorized","hardware_version = " + hardware_version,"device_id = " + device_id,"capType = " + capType.getCapTypeForServer().toString());
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Order of checks: a cap type wins; otherwise a missing cap version selects the
                // two-argument call; otherwise the three-argument call runs, with the version
                // first.
                if (capType != null) {
                Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getCapVersionsSupportedNewestByType(hardware_version, device_id,capType.getCapTypeForServer());
                apiCall.enqueue(mCallback);
                }else if (capVersion == null) {
                    Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getCapVersionsSupportedNewest(hardware_version, device_id);
                    apiCall.enqueue(mCallback);
                }else {
                    Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getCapVersionsSupportedNewest(capVersion ,hardware_version, device_id);
                    apiCall.enqueue(mCallback);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.onError( errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entering repeats the same branch choice, since capType and capVersion are
                // assigned only in the constructors.
                handleSendRequest();
            }
        });
    }

    /**
     * Held as a field so all three request variants share one reply handler; it is built when the
     * object is created, before any request is sent.
     */
    private final Callback<JsonObject> mCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            final String errMessage = getErrorMessage(response);
            handleResponseCode(response, mTypeRequest, call.request().url().toString(),errMessage);
            if (response.body() != null) {
                // The second log column joins the three inputs with commas. With no cap version,
                // hardware "H1" and device "D9", it reads "null,H1,D9", and the full body is
                // logged as text.
                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"GetCapVersionsSupportedNewest","Authorized","code: " + response.code(),capVersion + "," + hardware_version + "," + device_id,response.body().toString() + "\n\r");
                new SDKLogsRepository().insert(sdkLog);

                onHandleResponseData(response.body());
                if (mListener != null) {
                    mListener.onSuccess( response.body(), response.message(), response.code());
                }
            } else {
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK,"GetCapVersionsSupportedNewest","Authorized","code: " + response.code(),capVersion + "," + hardware_version + "," + device_id,errMessage + "\n\r");
                new SDKLogsRepository().insert(sdkLog);
                if (mListener != null) {
                    mListener.onError( errMessage, response.code());
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            // Transport failures are logged as code -1 alongside the same comma-joined inputs.
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK,"GetCapVersionsSupportedNewest","Authorized","code: -1",capVersion + "," + hardware_version + "," + device_id,t.getMessage() + "\n\r");
            new SDKLogsRepository().insert(sdkLog);
            if (mListener != null) {
                mListener.onError("Error: " + t.getMessage(), -1);
            }
        }
    };

    @Override
    protected void onHandleResponseData(JsonObject response) {

    }

    /**
     * Maps each cap type to the exact spelling sent to the server; for example, VITAMINS is sent
     * as "vitamins" and SODA_STREAM as "SodaStream".
     */
    public enum CapType {
        GATORADE("GatoRade"),
        RECHARGEABLE("Rechargeable"),
        SODA_STREAM("SodaStream"),
        VITAMINS("vitamins");

        private final String capTypeForServer;

        CapType(String capTypeForServer) {
            this.capTypeForServer = capTypeForServer;
        }

        public String getCapTypeForServer() {
            return capTypeForServer;
        }
    }

    @Override
    protected String setTypeRequest() {
        return "GET_CAP_VERSIONS_FIRMWARE_SUPPORTED_NEWEST";
    }
}
