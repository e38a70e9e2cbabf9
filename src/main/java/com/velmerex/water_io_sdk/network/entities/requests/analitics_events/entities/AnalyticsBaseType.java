/*
 * Event base for kinds that carry an event_type, adding it to the time and user fields inherited
 * from AnalyticsBase.
 */
package com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities;

public abstract class AnalyticsBaseType extends AnalyticsBase {
    protected String event_type;

    public String getEventType() {
        return event_type;
    }

    public AnalyticsBaseType(Long event_time, Integer user_id, String event_type) {
        super(event_time, user_id);
        // A null input stays null. Otherwise the text is lowercased and each space becomes an
        // underscore, so "Screen Open" becomes "screen_open".
        if (event_type != null) this.event_type = event_type.toLowerCase().replaceAll(" ", "_");
    }

    AnalyticsBaseType(){}
}
