/*
 * Setter contract for the time and user fields shared by every event builder. Each setter returns
 * a builder so calls can be chained.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBase;

public interface IBase {

    BuilderBase setEvent_time(Long event_time);
    BuilderBase setUser_id(Integer user_id);
}
