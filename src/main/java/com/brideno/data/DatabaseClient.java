/*
 * Lazily builds a single Room database and gives the same instance to every caller until
 * destroyInstance tears it down.
 */
package com.brideno.data;

import android.content.Context;

import androidx.room.Room;

import com.brideno.base.BaseActivity;

/**
 * The app's one Room database. destroyInstance closes it; the next getInstance builds it again.
 */
public class DatabaseClient {

    private static DatabaseClient mInstance;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // The application context keeps this long-lived singleton from holding on to whichever
        // Activity first asked for it.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, BaseActivity.DBName).build();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a database.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    public static synchronized void destroyInstance() {
        if (mInstance != null) {
            // Closing before clearing the reference means a later getInstance opens a fresh
            // database instead of returning a closed one.
            mInstance.appDatabase.close();
            mInstance = null;
        }
    }
}
