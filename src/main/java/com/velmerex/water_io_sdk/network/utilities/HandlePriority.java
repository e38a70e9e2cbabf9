/*
 * Acts on a priority code that says what must happen before a network request may go out, and
 * answers through three callbacks. onCompleteTheTask means proceed, onCheckAgainValid means
 * evaluate again, and onError means give up. The constructor does the work: it requires an app
 * token and app type in shared preferences, reports an error once countTimes exceeds 3, and
 * otherwise runs start, which switches on the code. Some codes answer at once. Others first fetch
 * the configuration, call startApp or fetch a Firebase ID token, then report through
 * handleCallback. HandleProgressGetFireToken's shared flag is read before a token fetch and
 * cleared when a fetch fails.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HandlePriority {

    /**
     * One of the codes 0 to 8 listed in the constructor's comment; any other value does nothing in
     * start.
     */
    private final int typePriority;
    private final CallbackHandlePriority mListener;
    /**
     * Read only by code 8; -1 means there is no stored failed request to delete.
     */
    private final int idRequest;

    /**
     * Handle the priority flow
     *
     * Priority status:
     * 0: is allow to fire request
     * 1: need to fire get configuration (user id -1) or startApp
     * 2: check again if allowed
     * 3: need to fire get firebase token
     * 4: need user id
     * 5: get firebase token in progress
     * 6: check again after a delay
     * 7: no connection with internet
     * 8: remove the stored failed request
     * */
    public HandlePriority(int typePriority, int countTimes, CallbackHandlePriority listenerHandlePriority) {
        // Passes -1 so that code 8 deletes nothing when no request ID is given.
        this(-1 , typePriority, countTimes, listenerHandlePriority);
    }

    public HandlePriority(int idRequest, int typePriority, int countTimes, CallbackHandlePriority listenerHandlePriority) {
        this.typePriority = typePriority;
        mListener = listenerHandlePriority;
        this.idRequest = idRequest;
        // These checks come before the retry count. A missing token or app type is written to the
        // SDK logs and then thrown as IllegalStateException, so no callback fires.
        if (SharedPrefsModuleHelper.getInstance().getAppToken() == null) {
            final SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception", "",
                    "function name 'HandlePriority'", "Missing app token in manifest");
            final SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLog);
            throw new IllegalStateException("Missing app token in manifest");
        }

        if (SharedPrefsModuleHelper.getInstance().getAppType() == null) {
            final SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception", "",
                    "function name 'HandlePriority'", "Missing app type in manifest");
            final SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLog);
            throw new IllegalStateException("Missing app type in manifest");
        }

        // Counts 0 to 3 proceed to start. For example, 4 sends onError with the priority code and
        // makes no request, and a null listener gets nothing.
        if (countTimes > 3) {
            if (listenerHandlePriority != null) {
                listenerHandlePriority.onError("Error to many times request try, TypePriority = " + typePriority);
            }
        } else {
            start();
        }
    }

    private void start() {
        switch (typePriority) {
            case 0:
                if (mListener != null) {
                    mListener.onCompleteTheTask();
                }
                break;
            case 1:
                // A user ID of -1 leads to a configuration fetch, any other ID to startApp. Both
                // report success through handleCallback, which for code 1 calls onCheckAgainValid.
                if (SharedPrefsModuleHelper.getInstance().getUserId() == -1) {
                    getConfiguration();
                } else {
                    startAppRequest();
                }
                break;
            case 2:
                handleCallback();
                break;
            case 3:
                // A fetch starts only when no fetch is flagged and the stored token has expired.
                // Any other case, including a token that has not yet expired, reports the
                // in-progress error.
                if (!HandleProgressGetFireToken.getInstance().isInProgress() && isTokenExpired()) {
                    getIdTokenFirebase();
                } else {
                    if (mListener != null) {
                        mListener.onError("In Progress to get token firebase");
                    }
                }
                break;
            case 4:
                if (mListener != null) {
                    mListener.onError("Need user id");
                }
                break;
            case 5:
                if (mListener != null) {
                    mListener.onError("GET_FIREBASE_TOKE_IN_PROGRESS");
                }
                break;
            case 6:
                // new Handler() binds to the calling thread's Looper, so the constructor must run
                // on a thread that has one. The re-check fires 500 ms later on that thread.
                new Handler().postDelayed(() -> {
                    if (mListener != null) {
                        mListener.onCheckAgainValid();
                    }
                }, 500);
                break;
            case 7:
                if (mListener != null) {
                    mListener.onError("No internet connection");
                }
                break;
            case 8:
                // Code 8 only deletes the stored failed request; neither it nor unknown codes call
                // the listener.
                if (idRequest != -1) {
                    new FailRequestRepository(ModuleApp.getContext()).deleteById(idRequest);
                }
                break;
            default:
                break;
        }
    }

    private void startAppRequest() {
        new WIONetwork.Api().startApp(new OnResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject body, String message, int code) {
                handleCallback();
            }
            @Override
            public void onError(String errorMessage, int errorCode) {
                if (mListener != null) {
                    mListener.onError(errorMessage);
                }
            }
        });
    }

    private boolean isTokenExpired() {
        // Expiry is decided by the token object kept in shared preferences.
        return SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().isTokenExpired();
    }


    private void getIdTokenFirebase() {
        // The token request is queued asynchronously, so the constructor returns before any
        // callback arrives.
        RestApi.ApiWaterV2.getService().getIdToken().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                getErrorMessage(response);
                // Retrofit gives a null body for non-success responses; that case still leads to a
                // re-check rather than an error.
                if (response.body() == null) {
                    handleCallback();
                } else {
                    JsonElement body = response.body().get("body");
                    if(body == null) {
                        HandleProgressGetFireToken.getInstance().setIsInProgress(false);
                        if (mListener != null) {
                            mListener.onError("Missing body in token response");
                        }
                        return;
                    }
                    // Set the values into the shared pref
                    HandleResponse.setFirebaseTokenId(response.body().get("body"));
                    handleCallback();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                HandleProgressGetFireToken.getInstance().setIsInProgress(false);
                if (mListener != null) {
                    mListener.onError("Get token firebase failed: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Returns the error body re-serialized as JSON, else the last value that succeeded. For
     * example, an error body of {"a":1} gives {"a":1}; plain text "oops" stays "oops" because the
     * JSON parse throws after it is assigned. With no error body, response.message() is kept.
     */
    private String getErrorMessage(Response<JsonObject> response) {
        String errorMessage = response.message();
        try {
            errorMessage = response.errorBody().string();
            errorMessage = new JSONObject(errorMessage).toString();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return errorMessage;
    }

    /**
     * Code 0 means proceed; every other code asks the caller to evaluate again.
     */
    private void handleCallback() {
        if (mListener != null) {
            if (typePriority != 0 ) {
                mListener.onCheckAgainValid();
            } else {
                mListener.onCompleteTheTask();
            }
        }
    }

    private void getConfiguration() {
        RestApi.ApiWaterV2.getService().getConfiguration().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response without a body re-checks without storing a configuration; a body is
                // handed to HandleResponse first.
                if (response.body() == null) {
                    handleCallback();
                } else {
                    HandleResponse.setBaseConfiguration(response.body());
                    handleCallback();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.getStackTrace();
                Log.d("IMPACX_BUGS", "getConfiguration() " + t.getMessage());
                if (mListener != null) {
                    mListener.onError("getConfiguration() failed: " + t.getMessage());
                }
            }
        });

    }

    /**
     * Each call to start or its network callbacks ends in at most one of these methods, and codes
     * 8 and unknown codes end in none.
     */
    public interface CallbackHandlePriority {
        void onCheckAgainValid();
        void onError(String msg);
        void onCompleteTheTask();
    }

}
