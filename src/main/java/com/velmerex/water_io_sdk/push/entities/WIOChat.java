/*
 * Holds one chat message and turns it into Gson JSON. Only the fields marked with @Expose (text,
 * sent_by, event_time and status) pass through toJson. exportJson adds node_name on top of that,
 * and category is never serialised. setStatus only lets the status move up in level, never back.
 */
package com.velmerex.water_io_sdk.push.entities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.velmerex.water_io_sdk.push.utilities.ChatState;

public class WIOChat {
    /**
     * Not exposed, so left out of both toJson and exportJson.
     */
    private String category;
    /**
     * Not exposed; it reaches JSON only through exportJson.
     */
    private String node_name;

    @Expose
    private String text;
    @Expose
    private String sent_by;
    @Expose
    private long event_time;
    @Expose
    private ChatState status;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSent_by() {
        return sent_by;
    }

    public void setSent_by(String sent_by) {
        this.sent_by = sent_by;
    }

    public long getEvent_time() {
        return event_time;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    /**
     * Needs status to be set first; after the no-argument constructor it is null and this call
     * throws.
     */
    public String getStatus() {
        return status.name();
    }

    //Returns real state
    public ChatState loadStatus() {
        return status;
    }

    public WIOChat() {
    }

    public WIOChat(String text, String sent_by, long event_time, ChatState status) {
        this.text = text;
        this.sent_by = sent_by;
        this.event_time = event_time;
        this.status = status;
    }

    //Only moves the status forward to a higher level
    public void setStatus(ChatState status) {
        // When no status is held yet, the argument is taken as is. The level check below then
        // compares it with itself and leaves it in place.
        if (this.status == null) this.status = status;
        // For example, a status of level 2 followed by one of level 1 stays at level 2; an equal
        // level also keeps the current value.
        if (status.getLevel() > this.status.getLevel()) {
            this.status = status;
        }
    }

    public JsonObject toJson() {
        // Serialising to a string and parsing it back yields a mutable JsonObject tree holding
        // only the exposed fields.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(gson.toJson(this), JsonObject.class);
    }

    public JsonObject exportJson() {
        JsonObject json = toJson();
        // A null node_name is written as JSON null rather than being left out.
        json.addProperty("node_name", node_name);

        return json;
    }

    @Override
    public String toString() {
        return "WIOChat{" +
                "node_name='" + node_name + '\'' +
                ", text='" + text + '\'' +
                ", status=" + status +
                '}';
    }
}
