/*
 * Root of the event builders: it holds the event_time and user_id values that each concrete
 * builder copies into the event it builds.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces.IBase;

public abstract class BuilderBase implements IBase{
    protected Long event_time;
    protected Integer user_id;

}
