/*
 * Setter contract for support builders, adding the message setter to the typed contract.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseSupport;

public interface ISupport extends IBaseType {
    public BuilderBaseSupport setMessage(String message);

}
