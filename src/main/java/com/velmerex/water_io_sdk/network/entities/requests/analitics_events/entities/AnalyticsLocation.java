/*
 * Location event holding longitude and latitude along with the time and user fields. It can be
 * created through its constructors or through the nested Builder. The Builder's setters store
 * values on the builder, and build() copies them into a new instance.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseLocation;

public class AnalyticsLocation extends AnalyticsBase{
    private Double longitude;
    private Double latitude;

    public AnalyticsLocation(Long event_time, Integer user_id, Double longitude, Double latitude) {
        super(event_time, user_id);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    AnalyticsLocation() {
    }

    /**
     * Sets only the coordinates and passes no event_time or user_id to the superclass.
     */
    public AnalyticsLocation(Double longitude, Double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Every setter returns the abstract BuilderBaseLocation, which declares no build(). Keep a
     * reference of this concrete type so build() can be called on it.
     */
    public static class Builder extends BuilderBaseLocation {

        /**
         * Each call creates a fresh instance from the current field values, so one builder can
         * produce several events. Any boxed field that was never set comes out null.
         */
        public AnalyticsLocation build(){
            AnalyticsLocation analyticsLocation = new AnalyticsLocation();
            analyticsLocation.longitude = longitude;
            analyticsLocation.latitude = latitude;
            analyticsLocation.event_time = event_time;
            analyticsLocation.user_id = user_id;
            return analyticsLocation;
        }

        @Override
        public BuilderBaseLocation setLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        @Override
        public BuilderBaseLocation setLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        @Override
        public BuilderBaseLocation setEvent_time(Long event_time) {
            this.event_time = event_time;
            return this;
        }

        @Override
        public BuilderBaseLocation setUser_id(Integer user_id) {
            this.user_id = user_id;
            return this;
        }
    }
}
