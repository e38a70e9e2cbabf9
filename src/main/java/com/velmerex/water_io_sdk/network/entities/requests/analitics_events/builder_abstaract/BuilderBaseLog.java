/*
 * Holds the text fields of a log event on top of the typed builder state. A subclass implements
 * the ILog setters and copies these fields into the log it builds.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces.ILog;

public abstract class BuilderBaseLog extends BuilderBaseType implements ILog {
    protected String event_data;
    protected String event_text;
    protected String event_source;
    protected String device_id;
    protected String additional_data;

}
