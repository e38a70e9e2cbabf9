/*
 * Setter contract for log builders, adding five text field setters to the typed contract. Each of
 * the five returns BuilderBaseLog, so a chain keeps the log setters available.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseLog;

public interface ILog extends IBaseType {

    BuilderBaseLog setEvent_data(String event_data);

    BuilderBaseLog setEvent_text(String event_text);

    BuilderBaseLog setEvent_source(String event_source);

    BuilderBaseLog setDevice_id(String device_id);

    BuilderBaseLog setAAdditional_data(String additional_data);

}
