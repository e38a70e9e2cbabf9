/*
 * Declares the insert, wipe and read operations on hydration_table. Every read orders rows by
 * event_time, and the insert replaces any stored row that shares the new row's event_time primary
 * key.
 */
package com.velmerex.water_io_sdk.storage.database.logs.hydration;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HydrationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HydrationModel message);

    @Query("DELETE from hydration_table")
    void removeAllLogs();

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM hydration_table ORDER BY event_time DESC LIMIT 1")
    HydrationModel getTheLastMeasurement();

    @Query("SELECT * FROM hydration_table ORDER BY event_time DESC")
    List<HydrationModel> getAllHydration();

    @Query("SELECT * FROM hydration_table WHERE event_time>? ORDER BY event_time DESC")
    List<HydrationModel> getAllHydrationFromDate(long timestampFrom);

    /**
     * Filters on the insert timestamp, keeping only values strictly greater than the argument, but
     * sorts by event_time with the oldest first.
     */
    @Query("SELECT * FROM hydration_table WHERE timestampInsert>? ORDER BY event_time ASC")
    List<HydrationModel> getAllHydrationFromIndex(long timestampInsertFrom);

    @Query("SELECT * FROM hydration_table ORDER BY event_time DESC limit?") // DESC - from the newest
    List<HydrationModel> getAllHydration(int limit);


}
