/*
 * Setter contract for location builders, declaring the two coordinate setters on top of the base
 * setters.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseLocation;

public interface ILocation extends IBase {
    BuilderBaseLocation setLatitude(Double latitude);
    BuilderBaseLocation setLongitude(Double longitude);
}
