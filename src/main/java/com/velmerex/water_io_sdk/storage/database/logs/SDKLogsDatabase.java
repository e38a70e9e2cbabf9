/*
 * Provides one lazily built Room database per process that holds the hydration, failed-request and
 * SDK message logs, created from the application context.
 */
package com.velmerex.water_io_sdk.storage.database.logs;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestDao;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationDao;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsDao;

public abstract class SDKLogsDatabase extends RoomDatabase {
    private static final String TAG = "SDKLogsDatabase";
    private static final String DATABASE_NAME = "sdk_logs_database";
    /**
     * Raising this without a migration makes Room drop and recreate the tables because of
     * fallbackToDestructiveMigration, which deletes the stored logs.
     */
    static final int DATABASE_VERSION = 7;
    private static SDKLogsDatabase sInstance;

    /**
     * The callback only calls the base onCreate and adds no setup of its own.
     */
    private static final Callback roomCallback = new Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };

    public static synchronized SDKLogsDatabase getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            // allowMainThreadQueries lets callers query on the UI thread without Room throwing.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), SDKLogsDatabase.class, SDKLogsDatabase.DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .addCallback(roomCallback)
                    .build();
        }
        return sInstance;
    }

    public abstract HydrationDao hydrationDao();

    public abstract FailRequestDao failRequestDao();

    public abstract SDKLogsDao logsSDKDao();
}
