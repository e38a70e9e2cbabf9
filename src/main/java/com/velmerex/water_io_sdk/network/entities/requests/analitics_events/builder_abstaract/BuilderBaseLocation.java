/*
 * Adds longitude and latitude to the base builder fields. Concrete subclasses must implement the
 * coordinate setters that ILocation declares.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces.ILocation;

public abstract class BuilderBaseLocation extends BuilderBase implements ILocation{
    protected Double longitude;
    protected Double latitude;
}
