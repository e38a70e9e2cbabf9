/*
 * Adds the event_type setter to the base builder contract for events that carry a type.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseType;

public interface IBaseType extends IBase{
    BuilderBaseType setEvent_type(String event_type);
}
