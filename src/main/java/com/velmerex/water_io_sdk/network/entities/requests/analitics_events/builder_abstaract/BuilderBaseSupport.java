/*
 * Adds message and app_version to the typed builder state for the support event builder.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces.ISupport;

public abstract class BuilderBaseSupport extends BuilderBaseType implements ISupport {
    protected String message;
    protected String app_version;


}
