/*
 * Base for SDK messages, holding the event time and a DebugLevel. Each subclass's sentMessage
 * decides from that level whether and how to send.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model.sdk_messaging;

import com.google.gson.annotations.Expose;
import com.velmerex.water_io_sdk.network.enums.DebugLevel;

public abstract class SDK_Messaging {


    @Expose
    private final long event_time;
    private final DebugLevel debugLevel;

    public SDK_Messaging(long timeStamp, DebugLevel debugLevel) {
        event_time = timeStamp;
        this.debugLevel = debugLevel;
    }

    public DebugLevel getDebugLevel() {
        return debugLevel;
    }

    public long getEvent_time() {
        return event_time;
    }


    /**
     * Each subclass checks getDebugLevel to decide whether it sends anything.
     */
    public abstract void sentMessage();

}
