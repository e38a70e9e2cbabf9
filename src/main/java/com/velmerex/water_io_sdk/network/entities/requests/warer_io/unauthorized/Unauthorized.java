package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.WaterApiRequest;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;

/**
 * Shared parent for the requests in this package. It only forwards constructors to
 * WaterApiRequest.
 */
public abstract class Unauthorized extends WaterApiRequest {

    public Unauthorized(OnResult<JsonObject> listener) {
        super(listener);
    }

    /**
     * Builds a request from a retry count, an error payload and the last send time, with no
     * listener.
     */
    public Unauthorized(int countTimesWasTheSameRequest, JsonObject errorJson, long timeSendLastRequest) {
        super(countTimesWasTheSameRequest, errorJson, timeSendLastRequest);
    }

    public Unauthorized(JsonObject errorJson, OnResult<JsonObject> listener) {
        super(errorJson, listener);
    }
}
