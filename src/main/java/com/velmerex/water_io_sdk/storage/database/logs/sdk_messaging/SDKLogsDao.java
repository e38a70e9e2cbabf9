/*
 * Room DAO for sdk_logs. Inserts replace rows on key conflict, observable reads return rows past a
 * given _id, and further methods cover one-shot reads, the max-id lookup and deletes.
 */
package com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface SDKLogsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(ArrayList<SDKLog> logs);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(SDKLog logs);

    /**
     * As LiveData, the result is re-queried and emitted again whenever the table changes.
     */
    @Query("SELECT * FROM sdk_logs " +
            "WHERE _id > :id ORDER BY _id asc")
    LiveData<List<SDKLog>> getAllLogsListAboveID(long id);

    @Query("SELECT * FROM sdk_logs " +
            "WHERE _id > :id AND " +
            "(type like 'ui' OR type like 'app_connectivity' OR type like 'app' OR type like 'measurement') " +
            "ORDER BY _id asc")
    LiveData<List<SDKLog>> getAllLogsListAboveIDFilter(long id);

    /**
     * filter goes to SQL LIKE, so it may carry % or _ wildcards; ASCII matching ignores case.
     */
    @Query("SELECT * FROM sdk_logs " +
            "WHERE type LIKE :filter AND _id > :id ORDER BY _id asc")
    LiveData<List<SDKLog>> getAllLogsListAboveIDByType(long id, String filter);

    /**
     * Boxed because MAX over an empty table yields NULL.
     */
    @Query("SELECT MAX(_id) FROM sdk_logs")
    Long getMaxId();

    /**
     * Strictly below maxId; paired with deleteAllLogsBellowID using the same id, the row at maxId
     * survives both calls.
     */
    @Query("SELECT * FROM sdk_logs WHERE _id < :maxId ORDER BY _id asc")
    List<SDKLog> getAllLogsListBellowID(long maxId);

    @Query("SELECT * FROM sdk_logs WHERE timestamp_insert > :timestamp ORDER BY _id asc LIMIT :limit")
    List<SDKLog> getAllLogsListAboveTimestampWithLimit(long timestamp, int limit);

    @Query("DELETE FROM sdk_logs WHERE _id < :maxId")
    void deleteAllLogsBellowID(long maxId);

    @Query("DELETE FROM sdk_logs")
    void deleteAllLogsSDK();
}
