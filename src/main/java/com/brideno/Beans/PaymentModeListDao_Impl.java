/*
 * Implements the payment-mode table's operations on Room's runtime: a bulk insert that replaces
 * rows with an existing ID, a delete of all rows, and a read of every row into PaymentModeListGeSe
 * objects. Insert and delete each run in their own transaction, and the read finds the ID and NAME
 * columns by name.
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

/** PaymentModeListDao over Room's runtime (written in the shape of Room's generated code). */
public final class PaymentModeListDao_Impl implements PaymentModeListDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PaymentModeListGeSe> __insertionAdapterOfPaymentModeListGeSe;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PaymentModeListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPaymentModeListGeSe = new EntityInsertionAdapter<PaymentModeListGeSe>(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is ID and 2 is NAME, matching the bind order below; OR REPLACE
                // overwrites a row with the same ID instead of failing.
                return "INSERT OR REPLACE INTO `PayModeList` (`ID`,`NAME`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentModeListGeSe value) {
                // ID is a primitive int, so it is never bound as NULL, while a null NAME is
                // written as SQL NULL.
                stmt.bindLong(1, value.getID());
                if (value.getNAME() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNAME());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM PayModeList";
            }
        };
    }

    @Override
    public void insertAll(List<PaymentModeListGeSe> rows) {
        __db.assertNotSuspendingTransaction();
        // All rows go in one transaction, so a failure part-way rolls back the whole batch; an
        // empty list commits with no change.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPaymentModeListGeSe.insert(rows);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the shared statement is
        // returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<PaymentModeListGeSe> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PayModeList", 0);
        return query(_statement);
    }

    private List<PaymentModeListGeSe> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // The cursor is neither copied nor cancellable; it is closed and the query released in
        // finally, even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are found by name, and a missing column throws IllegalArgumentException.
            final int _colID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _colNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            // Zero rows give an empty list, never null.
            final List<PaymentModeListGeSe> _result = new ArrayList<PaymentModeListGeSe>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PaymentModeListGeSe _item = new PaymentModeListGeSe();
                _item.setID(_cursor.getInt(_colID));
                _item.setNAME(_cursor.getString(_colNAME));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
