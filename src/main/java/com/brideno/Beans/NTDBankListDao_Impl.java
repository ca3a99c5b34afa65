/*
 * Implements a DAO interface that has no methods, so it only keeps the database it is given and
 * runs no queries.
 */
package com.brideno.Beans;

import androidx.room.RoomDatabase;

/** NTDBankListDao over Room's runtime. */
public final class NTDBankListDao_Impl implements NTDBankListDao {
    private final RoomDatabase __db;

    public NTDBankListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
