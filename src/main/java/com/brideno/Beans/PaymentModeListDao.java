package com.brideno.Beans;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The PayModeList table: read by the screens, refilled by the list service. */
@Dao
public interface PaymentModeListDao {

    @Query("SELECT * FROM PayModeList")
    List<PaymentModeListGeSe> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PaymentModeListGeSe> rows);

    @Query("DELETE FROM PayModeList")
    void deleteAll();
}
