/*
 * Implements the member-list table's three operations on Room's runtime: a bulk insert that
 * replaces any row whose MEMBERID already exists, a delete of every row, and a read of all rows
 * into MemberListGeSe objects. The constructor builds the insert adapter and the shared delete
 * statement once. Each write runs in its own transaction, so it either commits whole or rolls
 * back. Reads find columns by name and turn SQL NULL in the numeric columns into null Doubles.
 */
package com.brideno.Beans;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** MemberListDao over Room's runtime (written in the shape of Room's generated code). */
public final class MemberListDao_Impl implements MemberListDao {
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE text and the per-row binding that insertAll uses.
     */
    private final EntityInsertionAdapter<MemberListGeSe> __insertionAdapterOfMemberListGeSe;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MemberListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMemberListGeSe = new EntityInsertionAdapter<MemberListGeSe>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 12 follow this column order, and bind below must use the same
                // numbers; OR REPLACE makes a row with an existing MEMBERID overwrite the old row
                // instead of failing.
                return "INSERT OR REPLACE INTO `MemberList` (`MEMBERID`,`FIRMNAME`,`MEMBERNAME`,`MOBILENO`,`MEMBERCODE`,`DMRBAL`,`BALANCE`,`COMMISSION`,`REFILL`,`RECEIVED`,`DEBIT`,`OUTSTANDING`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MemberListGeSe value) {
                // MEMBERID is a primitive long, so it is always bound as a number and never as
                // NULL.
                stmt.bindLong(1, value.getMEMBERID());
                // Each nullable field is checked first and written as SQL NULL when absent, so a
                // missing value reads back as null in getAll.
                if (value.getFIRMNAME() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFIRMNAME());
                }
                if (value.getMEMBERNAME() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMEMBERNAME());
                }
                if (value.getMOBILENO() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMOBILENO());
                }
                if (value.getMEMBERCODE() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMEMBERCODE());
                }
                // The numeric fields are boxed Doubles, so the null check must come first:
                // unboxing a null Double for bindDouble would throw a NullPointerException.
                if (value.getDMRBAL() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getDMRBAL());
                }
                if (value.getBALANCE() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getBALANCE());
                }
                if (value.getCOMMISSION() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getCOMMISSION());
                }
                if (value.getREFILL() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.getREFILL());
                }
                if (value.getRECEIVED() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.getRECEIVED());
                }
                if (value.getDEBIT() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindDouble(11, value.getDEBIT());
                }
                if (value.getOUTSTANDING() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindDouble(12, value.getOUTSTANDING());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM MemberList";
            }
        };
    }

    @Override
    public void insertAll(List<MemberListGeSe> rows) {
        __db.assertNotSuspendingTransaction();
        // The whole list goes in one transaction; if any row throws, endTransaction runs without
        // setTransactionSuccessful and every row is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMemberListGeSe.insert(rows);
            __db.setTransactionSuccessful();
        } finally {
            // Runs even when the insert throws, so the transaction is always closed, and the
            // exception still reaches the caller.
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it is
        // returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row. deleteAll followed by insertAll uses two separate transactions,
            // so a read between the two calls can see an empty table.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<MemberListGeSe> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MemberList", 0);
        return query(_statement);
    }

    private List<MemberListGeSe> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException instead of reading the wrong column.
            final int _colMEMBERID = CursorUtil.getColumnIndexOrThrow(_cursor, "MEMBERID");
            final int _colFIRMNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRMNAME");
            final int _colMEMBERNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "MEMBERNAME");
            final int _colMOBILENO = CursorUtil.getColumnIndexOrThrow(_cursor, "MOBILENO");
            final int _colMEMBERCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "MEMBERCODE");
            final int _colDMRBAL = CursorUtil.getColumnIndexOrThrow(_cursor, "DMRBAL");
            final int _colBALANCE = CursorUtil.getColumnIndexOrThrow(_cursor, "BALANCE");
            final int _colCOMMISSION = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMISSION");
            final int _colREFILL = CursorUtil.getColumnIndexOrThrow(_cursor, "REFILL");
            final int _colRECEIVED = CursorUtil.getColumnIndexOrThrow(_cursor, "RECEIVED");
            final int _colDEBIT = CursorUtil.getColumnIndexOrThrow(_cursor, "DEBIT");
            final int _colOUTSTANDING = CursorUtil.getColumnIndexOrThrow(_cursor, "OUTSTANDING");
            // Sized to the row count up front; zero rows give an empty list, never null.
            final List<MemberListGeSe> _result = new ArrayList<MemberListGeSe>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberListGeSe _item = new MemberListGeSe();
                _item.setMEMBERID(_cursor.getLong(_colMEMBERID));
                _item.setFIRMNAME(_cursor.getString(_colFIRMNAME));
                _item.setMEMBERNAME(_cursor.getString(_colMEMBERNAME));
                _item.setMOBILENO(_cursor.getString(_colMOBILENO));
                _item.setMEMBERCODE(_cursor.getString(_colMEMBERCODE));
                // isNull is checked before getDouble because getDouble returns a primitive and
                // cannot report NULL; a stored NULL therefore comes back as a null Double.
                _item.setDMRBAL(_cursor.isNull(_colDMRBAL) ? null : _cursor.getDouble(_colDMRBAL));
                _item.setBALANCE(_cursor.isNull(_colBALANCE) ? null : _cursor.getDouble(_colBALANCE));
                _item.setCOMMISSION(_cursor.isNull(_colCOMMISSION) ? null : _cursor.getDouble(_colCOMMISSION));
                _item.setREFILL(_cursor.isNull(_colREFILL) ? null : _cursor.getDouble(_colREFILL));
                _item.setRECEIVED(_cursor.isNull(_colRECEIVED) ? null : _cursor.getDouble(_colRECEIVED));
                _item.setDEBIT(_cursor.isNull(_colDEBIT) ? null : _cursor.getDouble(_colDEBIT));
                _item.setOUTSTANDING(_cursor.isNull(_colOUTSTANDING) ? null : _cursor.getDouble(_colOUTSTANDING));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query both happen in finally, so they run even
            // if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
