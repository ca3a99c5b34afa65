/*
 * Implements AppDatabase as a Room database over four tables: ServiceList, MemberList, PayModeList
 * and NTDBankList. createOpenHelper wraps a RoomOpenHelper whose delegate holds the schema: it
 * creates and drops the tables, checks their shape after a migration, and on open records the
 * connection and starts invalidation tracking before running registered callbacks. The tracker
 * watches the same four table names, and clearAllTables empties them in one transaction. Each DAO
 * accessor builds its _Impl on first call under a lock on this database and returns that one
 * instance afterwards.
 */
package com.brideno.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brideno.Beans.MemberListDao;
import com.brideno.Beans.MemberListDao_Impl;
import com.brideno.Beans.NTDBankListDao;
import com.brideno.Beans.NTDBankListDao_Impl;
import com.brideno.Beans.PaymentModeListDao;
import com.brideno.Beans.PaymentModeListDao_Impl;
import com.brideno.Beans.ServiceListDao;
import com.brideno.Beans.ServiceListDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set once by its accessor; volatile lets the unlocked null
     * check in the accessor see a fully built instance written by another thread.
     */
    private volatile MemberListDao _memberListDao;

    private volatile NTDBankListDao _nTDBankListDao;

    private volatile PaymentModeListDao _paymentModeListDao;

    private volatile ServiceListDao _serviceListDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
   {
        // The 5 given to Delegate is the schema version; the two strings after the delegate are
        // the identity and legacy hashes RoomOpenHelper uses to check that an existing file
        // matches this schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            // Runs on a fresh database file; each CREATE uses IF NOT EXISTS, so a table already
            // present is left as it is.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The NOT NULL and PRIMARY KEY choices in these statements must match the
                // TableInfo.Column arguments in validateMigration, or a migrated database fails
                // the check there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceList` (`SERVICEID` TEXT NOT NULL, `SERVICENAME` TEXT, `SMSCODE` TEXT, `SERVICETYPE` INTEGER NOT NULL, `SERVICEMODE` INTEGER NOT NULL, `OPERATORID` INTEGER NOT NULL, `LINK` TEXT, `UB` INTEGER NOT NULL, PRIMARY KEY(`SERVICEID`))");
                // The seven REAL columns carry no NOT NULL, matching the false notNull flag given
                // to each in validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MemberList` (`MEMBERID` INTEGER NOT NULL, `FIRMNAME` TEXT, `MEMBERNAME` TEXT, `MOBILENO` TEXT, `MEMBERCODE` TEXT, `DMRBAL` REAL, `BALANCE` REAL, `COMMISSION` REAL, `REFILL` REAL, `RECEIVED` REAL, `DEBIT` REAL, `OUTSTANDING` REAL, PRIMARY KEY(`MEMBERID`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PayModeList` (`ID` INTEGER NOT NULL, `NAME` TEXT, PRIMARY KEY(`ID`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NTDBankList` (`BankId` INTEGER NOT NULL, `AccountVerification` INTEGER NOT NULL, `BankName` TEXT, `IFSCCode` TEXT, PRIMARY KEY(`BankId`))");
                // room_master_table holds one row, id 42, storing the identity hash; INSERT OR
                // REPLACE overwrites that row instead of failing when createAllTables runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"38bb6f4ccb7bb56879c9789524fae0ef\")");
            }

            // Drops only the four entity tables; room_master_table survives, and a later
            // createAllTables rewrites its row through INSERT OR REPLACE.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ServiceList`");
                _db.execSQL("DROP TABLE IF EXISTS `MemberList`");
                _db.execSQL("DROP TABLE IF EXISTS `PayModeList`");
                _db.execSQL("DROP TABLE IF EXISTS `NTDBankList`");
            }

            // Called once the tables exist on a brand-new file; forwards to each callback added to
            // the builder in registration order, and does nothing when mCallbacks is null.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is set and the invalidation tracker attached to this connection before any
            // callback's onOpen runs, so callbacks get a database whose change tracking is already
            // in place.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // After a migration, builds the expected shape of each table and compares it with what
            // TableInfo.read finds on disk; the first table that differs, checked in the order
            // ServiceList, MemberList, PayModeList, NTDBankList, aborts the open with an
            // IllegalStateException showing both shapes.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsServiceList = new HashMap<String, TableInfo.Column>(8);
                // Arguments are name, SQL type, notNull and position in the primary key, where 0
                // means not part of it; SERVICEID at 1 is the sole key column, matching PRIMARY
                // KEY(`SERVICEID`).
                _columnsServiceList.put("SERVICEID", new TableInfo.Column("SERVICEID", "TEXT", true, 1));
                _columnsServiceList.put("SERVICENAME", new TableInfo.Column("SERVICENAME", "TEXT", false, 0));
                _columnsServiceList.put("SMSCODE", new TableInfo.Column("SMSCODE", "TEXT", false, 0));
                _columnsServiceList.put("SERVICETYPE", new TableInfo.Column("SERVICETYPE", "INTEGER", true, 0));
                _columnsServiceList.put("SERVICEMODE", new TableInfo.Column("SERVICEMODE", "INTEGER", true, 0));
                _columnsServiceList.put("OPERATORID", new TableInfo.Column("OPERATORID", "INTEGER", true, 0));
                _columnsServiceList.put("LINK", new TableInfo.Column("LINK", "TEXT", false, 0));
                _columnsServiceList.put("UB", new TableInfo.Column("UB", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysServiceList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesServiceList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoServiceList = new TableInfo("ServiceList", _columnsServiceList, _foreignKeysServiceList, _indicesServiceList);
                final TableInfo _existingServiceList = TableInfo.read(_db, "ServiceList");
                // Example: if a migration created ServiceList with UB as a nullable INTEGER, the
                // read column has notNull false against true here, equals fails and the message
                // lists both shapes.
                if (! _infoServiceList.equals(_existingServiceList)) {
                    throw new IllegalStateException("Migration didn't properly handle ServiceList(com.brideno.Beans.ServiceListGeSe).\n"
                            + " Expected:\n" + _infoServiceList + "\n"
                            + " Found:\n" + _existingServiceList);
                }
                final HashMap<String, TableInfo.Column> _columnsMemberList = new HashMap<String, TableInfo.Column>(12);
                _columnsMemberList.put("MEMBERID", new TableInfo.Column("MEMBERID", "INTEGER", true, 1));
                _columnsMemberList.put("FIRMNAME", new TableInfo.Column("FIRMNAME", "TEXT", false, 0));
                _columnsMemberList.put("MEMBERNAME", new TableInfo.Column("MEMBERNAME", "TEXT", false, 0));
                _columnsMemberList.put("MOBILENO", new TableInfo.Column("MOBILENO", "TEXT", false, 0));
                _columnsMemberList.put("MEMBERCODE", new TableInfo.Column("MEMBERCODE", "TEXT", false, 0));
                _columnsMemberList.put("DMRBAL", new TableInfo.Column("DMRBAL", "REAL", false, 0));
                _columnsMemberList.put("BALANCE", new TableInfo.Column("BALANCE", "REAL", false, 0));
                _columnsMemberList.put("COMMISSION", new TableInfo.Column("COMMISSION", "REAL", false, 0));
                _columnsMemberList.put("REFILL", new TableInfo.Column("REFILL", "REAL", false, 0));
                _columnsMemberList.put("RECEIVED", new TableInfo.Column("RECEIVED", "REAL", false, 0));
                _columnsMemberList.put("DEBIT", new TableInfo.Column("DEBIT", "REAL", false, 0));
                _columnsMemberList.put("OUTSTANDING", new TableInfo.Column("OUTSTANDING", "REAL", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMemberList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMemberList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMemberList = new TableInfo("MemberList", _columnsMemberList, _foreignKeysMemberList, _indicesMemberList);
                final TableInfo _existingMemberList = TableInfo.read(_db, "MemberList");
                if (! _infoMemberList.equals(_existingMemberList)) {
                    throw new IllegalStateException("Migration didn't properly handle MemberList(com.brideno.Beans.MemberListGeSe).\n"
                            + " Expected:\n" + _infoMemberList + "\n"
                            + " Found:\n" + _existingMemberList);
                }
                final HashMap<String, TableInfo.Column> _columnsPayModeList = new HashMap<String, TableInfo.Column>(2);
                _columnsPayModeList.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1));
                _columnsPayModeList.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPayModeList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPayModeList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPayModeList = new TableInfo("PayModeList", _columnsPayModeList, _foreignKeysPayModeList, _indicesPayModeList);
                final TableInfo _existingPayModeList = TableInfo.read(_db, "PayModeList");
                if (! _infoPayModeList.equals(_existingPayModeList)) {
                    throw new IllegalStateException("Migration didn't properly handle PayModeList(com.brideno.Beans.PaymentModeListGeSe).\n"
                            + " Expected:\n" + _infoPayModeList + "\n"
                            + " Found:\n" + _existingPayModeList);
                }
                // These mixed-case names are written exactly as in the CREATE statement, since the
                // column maps are keyed by exact name.
                final HashMap<String, TableInfo.Column> _columnsNTDBankList = new HashMap<String, TableInfo.Column>(4);
                _columnsNTDBankList.put("BankId", new TableInfo.Column("BankId", "INTEGER", true, 1));
                _columnsNTDBankList.put("AccountVerification", new TableInfo.Column("AccountVerification", "INTEGER", true, 0));
                _columnsNTDBankList.put("BankName", new TableInfo.Column("BankName", "TEXT", false, 0));
                _columnsNTDBankList.put("IFSCCode", new TableInfo.Column("IFSCCode", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNTDBankList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNTDBankList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNTDBankList = new TableInfo("NTDBankList", _columnsNTDBankList, _foreignKeysNTDBankList, _indicesNTDBankList);
                final TableInfo _existingNTDBankList = TableInfo.read(_db, "NTDBankList");
                if (! _infoNTDBankList.equals(_existingNTDBankList)) {
                    throw new IllegalStateException("Migration didn't properly handle NTDBankList(com.brideno.Beans.NTDBankGeSe).\n"
                            + " Expected:\n" + _infoNTDBankList + "\n"
                            + " Found:\n" + _existingNTDBankList);
                }
            }
        }, "38bb6f4ccb7bb56879c9789524fae0ef", "37160db626b27fdee098300f986084ee");
        // configuration.name names the database file and is passed through unchanged, including
        // when Room leaves it null for an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration picks the SQLite implementation; _openCallback runs
        // when the helper first opens the database.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * These table names must match the created tables; queries observed through the tracker are
     * re-run when a write touches any of the four.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "ServiceList","MemberList","PayModeList","NTDBankList");
    }

    /**
     * Empties every table in one transaction and then reclaims space; assertNotMainThread throws
     * on the main thread unless the builder allowed main-thread queries.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls all four deletes back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ServiceList`");
            _db.execSQL("DELETE FROM `MemberList`");
            _db.execSQL("DELETE FROM `PayModeList`");
            _db.execSQL("DELETE FROM `NTDBankList`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint moves the write-ahead log into the main file; its cursor is closed at
            // once since only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open after this nested one ends.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read serves later calls without locking, and the
     * second null check inside synchronized(this) stops two first callers from each building an
     * instance. Example: threads A and B both see null, A builds ServiceListDao_Impl inside the
     * lock, then B enters, finds it set and returns the same object.
     */
    @Override
    public ServiceListDao serviceListModel() {
        if (_serviceListDao != null) {
            return _serviceListDao;
        } else {
            synchronized(this) {
                if(_serviceListDao == null) {
                    _serviceListDao = new ServiceListDao_Impl(this);
                }
                return _serviceListDao;
            }
        }
    }

    /**
     * Same double-checked pattern as serviceListModel, guarding _memberListDao with the same lock
     * on this database.
     */
    @Override
    public MemberListDao memberModel() {
        if (_memberListDao != null) {
            return _memberListDao;
        } else {
            synchronized(this) {
                if(_memberListDao == null) {
                    _memberListDao = new MemberListDao_Impl(this);
                }
                return _memberListDao;
            }
        }
    }

    /**
     * Same double-checked pattern, guarding _paymentModeListDao with the lock on this database.
     */
    @Override
    public PaymentModeListDao paymentmodeModel() {
        if (_paymentModeListDao != null) {
            return _paymentModeListDao;
        } else {
            synchronized(this) {
                if(_paymentModeListDao == null) {
                    _paymentModeListDao = new PaymentModeListDao_Impl(this);
                }
                return _paymentModeListDao;
            }
        }
    }

    /**
     * Same double-checked pattern, guarding _nTDBankListDao with the lock on this database.
     */
    @Override
    public NTDBankListDao ntdBankModel() {
        if (_nTDBankListDao != null) {
            return _nTDBankListDao;
        } else {
            synchronized(this) {
                if(_nTDBankListDao == null) {
                    _nTDBankListDao = new NTDBankListDao_Impl(this);
                }
                return _nTDBankListDao;
            }
        }
    }
}
