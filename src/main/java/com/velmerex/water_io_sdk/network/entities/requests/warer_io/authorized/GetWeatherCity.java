/*
 * Looks up weather for a city from the authorized v2 service, either by a place id or by latitude
 * and longitude, and returns the JSON through an OnResult listener. The constructor that is used
 * decides which fields are set, and a null mPlaceId then selects the coordinate endpoint and the
 * GET_WEATHER_CITY type. Both endpoints enqueue the same mCallback, which reports the reply
 * through handleResponseCode and then calls the listener. HandlePriority decides whether the call
 * is sent, fails with -2, or is retried.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetWeatherCity extends Authorized {
    private String mLatitude;
    private String mLongitude;
    private String mPlaceId;

    /**
     * One callback instance serves both lookups, so their reply handling cannot drift apart, and
     * it reads mListener and mTypeRequest each time it runs.
     */
    private final Callback<JsonObject> mCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            String err = getErrorMessage(response);
            handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

            // Non-2xx replies come back from Retrofit without a body, so they reach onError with
            // their status code.
            if (response.body() != null) {
                onHandleResponseData(response.body());

                if (mListener != null) {
                    mListener.onSuccess(response.body(), response.message(), response.code());
                }
            } else {

                if (mListener != null) {
                    mListener.onError(err, response.code());
                }

            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            if (mListener != null) {
                // -1 marks a failure where no HTTP reply arrived.
                mListener.onError("Error: " + t.getMessage(), -1);
            }
        }
    };

    /**
     * The place-id form leaves both coordinate fields null.
     */
    public GetWeatherCity(OnResult<JsonObject> mListener, String placeId) {
        super(mListener);
        mPlaceId = placeId;
    }

    /**
     * The coordinate form leaves mPlaceId null, and that null chooses both the endpoint and the
     * request type.
     */
    public GetWeatherCity(OnResult<JsonObject> mListener, String lat, String lon) {
        super(mListener);
        this.mLatitude = lat;
        this.mLongitude = lon;
    }

    @Override
    public void handleSendRequest() {
        // The count is passed before it is incremented, so each retry through onCheckAgainValid
        // gives HandlePriority the next number.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Without a selected place, the weather is looked up by coordinates
                if (null == mPlaceId) {
                    RestApi.ApiWaterV2.getService().getWeatherCity(mLatitude, mLongitude).enqueue(mCallback);
                } else {
                    RestApi.ApiWaterV2.getService().getWeatherCity(mPlaceId).enqueue(mCallback);
                }
            }

            @Override
            public void onError(String msg) {
                if (mListener != null) {
                    mListener.onError(msg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        // This uses the same null test as the endpoint choice, so the type label always matches
        // the lookup that is sent.
        return null == mPlaceId ? "GET_WEATHER_CITY" : "GET_WEATHER_CITY_BY_SELECTED";
    }
}
