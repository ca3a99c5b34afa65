/*
 * Implements the ServiceList DAO by hand on Room's runtime. The constructor builds one insertion
 * adapter and one shared delete statement, and the writes reuse them. Each read builds a
 * RoomSQLiteQuery and hands it to the private query helper, which maps cursor rows to
 * ServiceListGeSe. Writes run in a transaction that is marked successful only after the statement
 * completes, so an exception ends it without committing. Every public method first asserts it is
 * not inside a suspending transaction.
 */
package com.brideno.Beans;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** ServiceListDao over Room's runtime (written in the shape of Room's generated code). */
public final class ServiceListDao_Impl implements ServiceListDao {
    /**
     * The database every statement runs against; its begin/setSuccessful/end calls wrap each
     * write.
     */
    private final RoomDatabase __db;

    /**
     * Binds one entity per row into the INSERT OR REPLACE statement, so a row whose SERVICEID
     * already exists overwrites the stored row instead of failing.
     */
    private final EntityInsertionAdapter<ServiceListGeSe> __insertionAdapterOfServiceListGeSe;

    /**
     * Reusable compiled DELETE; each acquire must be paired with a release, as deleteAll does in
     * its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ServiceListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServiceListGeSe = new EntityInsertionAdapter<ServiceListGeSe>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes used below: SERVICEID is 1 through
                // UB at 8, and changing one without the other shifts values into wrong columns.
                return "INSERT OR REPLACE INTO `ServiceList` (`SERVICEID`,`SERVICENAME`,`SMSCODE`,`SERVICETYPE`,`SERVICEMODE`,`OPERATORID`,`LINK`,`UB`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ServiceListGeSe value) {
                // Each string column takes the null branch when its getter returns null, so the
                // column is stored as SQL NULL.
                if (value.getSERVICEID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSERVICEID());
                }
                if (value.getSERVICENAME() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSERVICENAME());
                }
                if (value.getSMSCODE() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSMSCODE());
                }
                // The int columns need no null branch because primitives can't be null; a field
                // never set is stored as 0.
                stmt.bindLong(4, value.getSERVICETYPE());
                stmt.bindLong(5, value.getSERVICEMODE());
                stmt.bindLong(6, value.getOPERATORID());
                if (value.getLINK() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLINK());
                }
                stmt.bindLong(8, value.getUB());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServiceList";
            }
        };
    }

    @Override
    public void insertAll(List<ServiceListGeSe> rows) {
        // The whole list goes in under one transaction, so either every row is written or, if one
        // insert throws, none is committed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfServiceListGeSe.insert(rows);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally after
        // endTransaction, so it returns to the shared pool even when the delete throws.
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
    public List<ServiceListGeSe> getAll() {
        // The query has no placeholders, so zero arguments are declared.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ServiceList", 0);
        return query(_statement);
    }

    @Override
    public List<ServiceListGeSe> loadAllByType(int[] types) {
        // Builds one "?" per array element, e.g. types {1, 3} gives "... IN (?,?)" with 1 bound at
        // index 1 and 3 at index 2; a null array throws at types.length before any query is built.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ServiceList WHERE SERVICETYPE IN (");
        final int _inputSize = types.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        // Parameter indexes start at 1, matching SQLite's binding convention.
        int _argIndex = 1;
        for (int _item : types) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        return query(_statement);
    }

    private List<ServiceListGeSe> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws
        // if any of the eight columns is missing, so no row is read in that case.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _colSERVICEID = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICEID");
            final int _colSERVICENAME = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICENAME");
            final int _colSMSCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "SMSCODE");
            final int _colSERVICETYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICETYPE");
            final int _colSERVICEMODE = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICEMODE");
            final int _colOPERATORID = CursorUtil.getColumnIndexOrThrow(_cursor, "OPERATORID");
            final int _colLINK = CursorUtil.getColumnIndexOrThrow(_cursor, "LINK");
            final int _colUB = CursorUtil.getColumnIndexOrThrow(_cursor, "UB");
            // getCount only sizes the list up front; rows are added as moveToNext walks the
            // cursor.
            final List<ServiceListGeSe> _result = new ArrayList<ServiceListGeSe>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServiceListGeSe _item = new ServiceListGeSe();
                _item.setSERVICEID(_cursor.getString(_colSERVICEID));
                _item.setSERVICENAME(_cursor.getString(_colSERVICENAME));
                _item.setSMSCODE(_cursor.getString(_colSMSCODE));
                _item.setSERVICETYPE(_cursor.getInt(_colSERVICETYPE));
                _item.setSERVICEMODE(_cursor.getInt(_colSERVICEMODE));
                _item.setOPERATORID(_cursor.getInt(_colOPERATORID));
                _item.setLINK(_cursor.getString(_colLINK));
                _item.setUB(_cursor.getInt(_colUB));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally closes the cursor and releases the statement back to Room's pool, even
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
