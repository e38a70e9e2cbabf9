/*
 * Plain mutable holder for one push notification as passed to
 * WIOServerPushImpl.onWIOMessageReceived. It carries title, body, a push type label, a timestamp
 * and optional parsed JSON data; a string extra, an image, a category and an ID are settable but
 * are not filled by WIOServerPushImpl.
 */
package com.velmerex.water_io_sdk.push.entities;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class WIOMessage implements Serializable {
    private String category;
    private String body;
    /**
     * Set by WIOServerPushImpl to the raw push key or to a readable label, for example "Tips zone"
     * for TIPS_ZONE.
     */
    private String pushType;
    private String title;
    /**
     * Separate from extraJsonData: WIOServerPushImpl fills extraJsonData from json_data and leaves
     * this field unset.
     */
    private String extraData;
    private Bitmap image;
    private String messageID;
    /**
     * Comes from the Long timestamp given to WIOServerPushImpl.start; a null there throws when it
     * is unboxed here.
     */
    private long timeStamp;
    /**
     * Null when the push has no json_data, because Gson returns null for a null input string.
     */
    private JsonObject extraJsonData;

    public  String getCategory(){
        return category;
    }

    public  void setCategory(String cat){
        category = cat;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getBody() {
        return body;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getExtraData() {
        return extraData;
    }

    public JsonObject getExtraJsonData() {
        return extraJsonData;
    }

    public void setExtraJsonData(JsonObject extraJsonData) {
        this.extraJsonData = extraJsonData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    public String toString() {
        // Lists only body, pushType and title.
        return "WIOMessage{" +
                "body='" + body + '\'' +
                ", pushType='" + pushType + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
