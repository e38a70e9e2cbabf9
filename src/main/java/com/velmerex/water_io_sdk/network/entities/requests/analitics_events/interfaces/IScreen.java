/*
 * Setter contract for screen builders, adding the screen setter to the base setters.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.interfaces;

import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.builder_abstaract.BuilderBaseScreen;

public interface IScreen extends IBase{
    public BuilderBaseScreen setScreen(String screen);
}
