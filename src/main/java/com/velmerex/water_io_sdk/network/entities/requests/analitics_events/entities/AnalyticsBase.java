package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The fields every analytics report carries: when it happened and for which user.
 */
public abstract class AnalyticsBase {
    protected Long event_time;
    protected Integer user_id;

    public AnalyticsBase(Long event_time, Integer user_id) {
        this.event_time = event_time;
        this.user_id = user_id;
    }

    /**
     * Leaves both fields null; the builders assign them directly afterwards.
     */
    AnalyticsBase() {
    }

    /**
     * Serialises every field of the subclass with Gson; null fields are left out.
     */
    public JsonObject toJson() {
        return new Gson().fromJson(new Gson().toJson(this), JsonObject.class);
    }
}
