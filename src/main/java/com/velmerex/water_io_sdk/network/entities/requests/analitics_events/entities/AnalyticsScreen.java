/*
 * Screen event holding a screen value along with the time and user fields. It is created either
 * through its constructor or through the nested Builder, whose build() copies the stored values
 * into a new instance.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseScreen;

public class AnalyticsScreen extends AnalyticsBase{
    protected String screen;

    public AnalyticsScreen(Long event_time, Integer user_id, String screen) {
        super(event_time, user_id);
        this.screen = screen;
    }

    AnalyticsScreen() {
    }

    public static class Builder extends BuilderBaseScreen {

        /**
         * Each call produces a new event from the builder's current state. Any field that was
         * never set is left null.
         */
        public AnalyticsScreen build(){
            AnalyticsScreen analyticsScreen = new AnalyticsScreen();
            analyticsScreen.screen = screen;
            analyticsScreen.event_time = event_time;
            analyticsScreen.user_id = user_id;
            return analyticsScreen;
        }


        @Override
        public BuilderBaseScreen setScreen(String screen) {
            this.screen = screen;
            return this;
        }

        @Override
        public BuilderBaseScreen setEvent_time(Long event_time) {
            this.event_time = event_time;
            return this;
        }

        @Override
        public BuilderBaseScreen setUser_id(Integer user_id) {
            this.user_id = user_id;
            return this;
        }
    }
}
