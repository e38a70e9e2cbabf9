/*
 * Base for requests that need a signed-in user: it forwards each constructor to WaterApiRequest
 * and overrides isValidCall to check the stored user token.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.WaterApiRequest;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public abstract class Authorized extends WaterApiRequest {

    public Authorized() {
    }

    public Authorized(OnResult<JsonObject> listener) {
        super(listener);
    }

    public Authorized(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    public Authorized(int idRequest, JsonObject json, long timeStamp) {
        super(idRequest, json, timeStamp);
    }

    @Override
    protected Integer isValidCall() {
        String userToken = SharedPrefsModuleHelper.getInstance().getUserToken();
        // Without a user token the call cannot be authorized yet
        if (userToken == null)
            return 2;

        return 0;
    }
}
