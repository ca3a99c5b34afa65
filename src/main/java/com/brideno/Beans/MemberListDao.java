package com.brideno.Beans;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The MemberList table: read by the screens, refilled by the list service. */
@Dao
public interface MemberListDao {

    @Query("SELECT * FROM MemberList")
    List<MemberListGeSe> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MemberListGeSe> rows);

    @Query("DELETE FROM MemberList")
    void deleteAll();
}
