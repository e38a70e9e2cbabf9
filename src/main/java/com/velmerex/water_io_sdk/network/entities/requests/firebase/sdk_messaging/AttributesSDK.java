/*
 * Sends one SDK attributes JSON payload to a Firebase endpoint through Retrofit and can notify a
 * caller once the write succeeds. handleSendRequest asks HandlePriority whether to proceed,
 * passing the id, validity and attempt count. When allowed, it enqueues the payload with a PUT
 * header and the stored Firebase token. An unauthorized status runs the unauthorized handler and
 * resends; a 200 removes the stored copy when the id isn't -1 and then fires the optional
 * callback; failures hand the payload to onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.FireBaseRequest;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Attributes for the SDK object
 */
public class AttributesSDK extends FireBaseRequest {

    /**
     * Optional success listener; it stays null for the two constructors that don't take it.
     */
    private ICallbackAttributes iCallbackAttributes;

    public AttributesSDK(JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(jsonObject, epochCreatedRequest, typeRequest);
    }

    public AttributesSDK(JsonObject jsonObject, long epochCreatedRequest, String typeRequest, ICallbackAttributes iCallbackAttributes) {
        super(jsonObject, epochCreatedRequest, typeRequest);
        this.iCallbackAttributes = iCallbackAttributes;
    }

    /**
     * Id-carrying form; it sets no listener, so a 200 here only leads to removeFromDB.
     */
    public AttributesSDK(int idRequest, JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(idRequest, jsonObject, epochCreatedRequest, typeRequest);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.SDK_ATTRIBUTE.getTitle();
    }

    /**
     * Hands the payload straight to onHandleResponseData without any network call, the same path
     * failures take.
     */
    public void storeRequest() {
        onHandleResponseData(mJsonObject);
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService()
                        .attributeSDKFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken())
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                //Check request status
                                handleResponseCode(response.code(), false, response.message(),
                                        mTypeRequest, call.request().url().toString(), response.body());
                                //Check status
                                if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                                    handleFirebaseRequestUnauthorized();
                                    sendRequest();
                                } else if (response.code() == 200) {
                                    if (mIdRequest != -1)
                                        removeFromDB();
                                }

                                // Checked after the status branch, so on a 200 removeFromDB runs
                                // before onSuccess; the null check covers instances built without
                                // a listener.
                                if (response.code() == 200 && iCallbackAttributes != null) {
                                    iCallbackAttributes.onSuccess();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // The Throwable's message becomes mErrorMsgRequest; onSuccess is
                                // never called on this path.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-enters handleSendRequest, so the attempt count rises by one each time
                // HandlePriority asks for a recheck.
                handleSendRequest();
            }
        });
    }

    public interface ICallbackAttributes{
        void onSuccess();
    }
}
