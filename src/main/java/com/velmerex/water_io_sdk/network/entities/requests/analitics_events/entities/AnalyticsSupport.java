/*
 * Support event carrying an event_type, a message and an app_version. It is created either through
 * the public constructor, which normalizes the type, or through the nested Builder, which copies
 * its stored values into an empty instance.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseSupport;

public class AnalyticsSupport extends AnalyticsBaseType{
    protected String message;
    protected String app_version;

    public AnalyticsSupport(Long event_time, Integer user_id, String event_type, String app_version, String message) {
        super(event_time, user_id, event_type);
        this.app_version = app_version;
        this.message = message;
    }

    AnalyticsSupport() {
    }

    public static class Builder extends BuilderBaseSupport {

        /**
         * Copies event_type without the lowercase and underscore normalization the public
         * constructor applies.
         */
        public AnalyticsSupport build(){
            AnalyticsSupport analyticsSupport = new AnalyticsSupport();
            analyticsSupport.message = message;
            analyticsSupport.event_type = event_type;
            analyticsSupport.app_version = app_version;
            analyticsSupport.event_time = event_time;
            analyticsSupport.user_id = user_id;
            return analyticsSupport;
        }

        @Override
        public BuilderBaseSupport setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns BuilderBaseSupport instead of the BuilderBaseType declared in IBaseType, so
         * setMessage stays reachable in a chain.
         */
        @Override
        public BuilderBaseSupport setEvent_type(String event_type) {
            this.event_type = event_type;
            return this;
        }

        @Override
        public BuilderBaseSupport setEvent_time(Long event_time) {
            this.event_time = event_time;
            return this;
        }

        @Override
        public BuilderBaseSupport setUser_id(Integer user_id) {
            this.user_id = user_id;
            return this;
        }
    }
}
