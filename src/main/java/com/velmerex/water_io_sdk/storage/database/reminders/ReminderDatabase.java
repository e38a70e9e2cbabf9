package com.velmerex.water_io_sdk.storage.database.reminders;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Room database of the local reminders; ReminderDatabase_Impl is its generated implementation
 * (schema version 2, table reminder_table).
 */
public abstract class ReminderDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "reminder_database";
    private static ReminderDatabase sInstance;

    /**
     * Built once from the application context. Main-thread queries are allowed, since the
     * reminder code queries synchronously; a schema change drops the reminders.
     */
    public static synchronized ReminderDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), ReminderDatabase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        return sInstance;
    }

    public abstract ReminderDao reminderDao();
}
