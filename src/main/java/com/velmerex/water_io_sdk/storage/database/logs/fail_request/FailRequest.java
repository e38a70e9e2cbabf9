/*
 * Holds one failed request as a row of fail_request_table: its type, its request object stored as
 * a string, a timestamp, a title and an error description, plus an id that the database assigns.
 */
package com.velmerex.water_io_sdk.storage.database.logs.fail_request;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "fail_request_table")
public class FailRequest {
    /**
     * Stays 0 on new rows, so the insert SQL turns it into NULL and SQLite picks the id. Reads put
     * the stored id back through setIdRequest.
     */
    @PrimaryKey(autoGenerate = true)
    private int mIdRequest;

    private final String mTypeRequest;
    private final String mJsonObjectAsString;

    private final long mTimeStamp;

    @ColumnInfo(name = "mTitle")
    private String mTitle = "";

    @ColumnInfo(name = "mErrorDescription")
    private final String mErrorDescription;

    /**
     * The read path builds rows through this constructor and then sets the id separately. Room
     * matches these parameters to fields by name.
     */
    public FailRequest(String typeRequest, String jsonObjectAsString, long timeStamp, String title,
                       String errorDescription) {
        mTypeRequest = typeRequest;
        mJsonObjectAsString = jsonObjectAsString;
        mTimeStamp = timeStamp;
        // Always replaces the empty default, so a null title is kept as null and stored as SQL
        // NULL.
        mTitle = title;
        mErrorDescription = errorDescription;
    }

    public int getIdRequest() {
        return mIdRequest;
    }

    public void setIdRequest(int idRequest) {
        this.mIdRequest = idRequest;
    }

    public String getTypeRequest() {
        return mTypeRequest;
    }

    public String getJsonObjectAsString() {
        return mJsonObjectAsString;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
