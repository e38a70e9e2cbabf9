/*
 * Builder layer for events that carry an event_type, shared by the log and support builders. Its
 * getter returns the value exactly as set, or null before any setEvent_type call.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces.IBaseType;

public abstract class BuilderBaseType extends BuilderBase implements IBaseType {
    protected String event_type;

    public String getEventType() {
        return event_type;
    }
}
