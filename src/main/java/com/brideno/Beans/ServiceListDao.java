package com.brideno.Beans;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The ServiceList table: read by the screens, refilled by the list service. */
@Dao
public interface ServiceListDao {

    @Query("SELECT * FROM ServiceList")
    List<ServiceListGeSe> getAll();

    @Query("SELECT * FROM ServiceList WHERE SERVICETYPE IN (:types)")
    List<ServiceListGeSe> loadAllByType(int[] types);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ServiceListGeSe> rows);

    @Query("DELETE FROM ServiceList")
    void deleteAll();
}
