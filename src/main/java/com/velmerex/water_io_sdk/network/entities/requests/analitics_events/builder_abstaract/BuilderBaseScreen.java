/*
 * Adds the screen value to the base builder fields for builders of screen events.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces.IScreen;

public abstract class BuilderBaseScreen extends BuilderBase implements IScreen {
    protected String screen;
}
