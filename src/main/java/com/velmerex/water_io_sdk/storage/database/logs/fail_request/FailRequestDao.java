/*
 * Declares the Room queries on fail_request_table that the repository runs: an insert, deletes by
 * entity, by id or of every row, a read of all rows oldest first, and the row count either once or
 * as observable LiveData.
 */
package com.velmerex.water_io_sdk.storage.database.logs.fail_request;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FailRequestDao {

    /**
     * ABORT makes a clashing insert fail instead of replacing the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(FailRequest failRequest);

    @Delete
    void delete(FailRequest failRequest);

    @Query("DELETE FROM fail_request_table WHERE mIdRequest = :value")
    void deleteById(long value);

    @Query("DELETE from fail_request_table")
    void deleteAllFailRequests();

    @Query("SELECT * FROM fail_request_table ORDER BY mTimeStamp ASC")
    List<FailRequest> getAllFailRequestList();

    @Query("SELECT COUNT(mIdRequest) FROM fail_request_table")
    LiveData<Long> getSizeFailRequestObserve();

    @Query("SELECT COUNT(mIdRequest) FROM fail_request_table")
    Long getSizeFailRequest();
}
