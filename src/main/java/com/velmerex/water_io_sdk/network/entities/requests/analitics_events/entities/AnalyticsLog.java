/*
 * Log event carrying an event_type plus data, text, source, device and additional text fields. A
 * log is built either by the public constructor, which normalizes the type through
 * AnalyticsBaseType, or by the nested Builder, which sets fields directly on an instance made with
 * the private constructor.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseLog;

public class AnalyticsLog extends AnalyticsBaseType{
    protected String event_data;
    protected String event_text;
    protected String event_source;
    protected String device_id;
    private String additional_data;

    public AnalyticsLog(Long event_time, Integer user_id, String event_type,String event_data, String event_text, String event_source, String device_id, String additional_data) {
        super(event_time, user_id, event_type);
        this.event_data = event_data;
        this.event_text = event_text;
        this.event_source = event_source;
        this.device_id = device_id;
        this.additional_data = additional_data;
    }

    /**
     * Private, so only the nested Builder can create an empty log and fill its fields.
     */
    private AnalyticsLog() {
        super();
    }

    public static class Builder extends BuilderBaseLog {

        /**
         * Copies event_type exactly as stored, skipping the lowercase and underscore step of the
         * public constructor. For example, "App Start" stays "App Start" here.
         */
        public AnalyticsLog build(){
            AnalyticsLog analyticsLog = new AnalyticsLog();
            analyticsLog.event_data = event_data;
            analyticsLog.event_text = event_text;
            analyticsLog.event_source = event_source;
            analyticsLog.device_id = device_id;
            analyticsLog.event_time = event_time;
            analyticsLog.event_type = event_type;
            analyticsLog.user_id = user_id;
            analyticsLog.additional_data = additional_data;
            return analyticsLog;
        }

        @Override
        public BuilderBaseLog setEvent_data(String event_data) {
            this.event_data = event_data;
            return this;
        }

        @Override
        public BuilderBaseLog setEvent_text(String event_text) {
            this.event_text = event_text;
            return this;
        }

        @Override
        public BuilderBaseLog setEvent_source(String event_source) {
            this.event_source = event_source;
            return this;
        }

        @Override
        public BuilderBaseLog setDevice_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        @Override
        public BuilderBaseLog setAAdditional_data(String additional_data) {
            this.additional_data = additional_data;
            return this;
        }

        /**
         * Narrows the BuilderBaseType return declared in IBaseType to BuilderBaseLog, so a chain
         * keeps the log setters available after the type is set.
         */
        @Override
        public BuilderBaseLog setEvent_type(String event_type) {
            this.event_type = event_type;
            return this;
        }

        @Override
        public BuilderBaseLog setEvent_time(Long event_time) {
            this.event_time = event_time;
            return this;
        }

        @Override
        public BuilderBaseLog setUser_id(Integer user_id) {
            this.user_id = user_id;
            return this;
        }
    }
}
