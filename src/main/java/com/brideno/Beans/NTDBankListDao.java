package com.brideno.Beans;

import androidx.room.Dao;

/** The NTDBankList table (nothing reads or writes it yet). */
@Dao
public interface NTDBankListDao {
}
