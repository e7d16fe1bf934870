/*
 * Builds the Room database implementation behind AppDatabase: it describes a schema of four
 * tables, creates or verifies that schema when SQLite opens the file, and hands out one lazily
 * built DAO per table family. Room calls createOpenHelper, whose delegate creates tables on a
 * fresh file, checks them after a migration, and prepares invalidation tracking on every open. The
 * table names listed in createOpenHelper, dropAllTables, createInvalidationTracker and
 * clearAllTables must stay in step, because each method repeats them by hand. The DAO getters
 * share this instance as their lock and publish each DAO through a volatile field.
 */
package com.calroria.rbe.entity.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.calroria.rbe.entity.db.dao.HistoryReportDao;
import com.calroria.rbe.entity.db.dao.HistoryReportDaoImpl;
import com.calroria.rbe.entity.db.dao.LocalPhotoDao;
import com.calroria.rbe.entity.db.dao.LocalPhotoDaoImpl;
import com.calroria.rbe.entity.db.dao.PhotoDao;
import com.calroria.rbe.entity.db.dao.PhotoDaoImpl;
import com.calroria.rbe.entity.db.dao.WorkOrderDao;
import com.calroria.rbe.entity.db.dao.WorkOrderDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set at most once by its getter; volatile lets the unlocked
     * first check see a DAO built fully on another thread.
     */
    private volatile WorkOrderDao _workOrderDao;
    private volatile PhotoDao _photoDao;
    private volatile LocalPhotoDao _localPhotoDao;
    private volatile HistoryReportDao _historyReportDao;
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 4; moving to a new version needs a Migration
        // registered in the configuration, after which validateMigration below checks the result.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            // Runs only for a brand-new database file, so the tables are not created with the
            // UNIQUE indexes violated by existing rows.
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `workorder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT NOT NULL, `flowId` TEXT NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_workorder_userName` ON `workorder` (`userName`)");
                // Unique on flowId: a second workorder row with the same flowId breaks this
                // constraint, while userName may repeat.
                _db.execSQL("CREATE UNIQUE INDEX `index_workorder_flowId` ON `workorder` (`flowId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT NOT NULL, `photo_flowId` TEXT NOT NULL, `photo_path` TEXT NOT NULL, `photo_status` TEXT NOT NULL, `photo_source` TEXT NOT NULL, `photo_carnumber` TEXT NOT NULL, `photo_success` TEXT NOT NULL, `photo__id` TEXT NOT NULL, `photo_lossType` TEXT NOT NULL, `photo_systemTime` TEXT NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_photo_photo_flowId` ON `photo` (`photo_flowId`)");
                _db.execSQL("CREATE  INDEX `index_photo_photo_systemTime` ON `photo` (`photo_systemTime`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `historyreport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `historydiscipline` TEXT NOT NULL, `systemTime` TEXT NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_historyreport_systemTime` ON `historyreport` (`systemTime`)");
                // Each historydiscipline value may appear in only one row; the systemTime index
                // above is not unique.
                _db.execSQL("CREATE UNIQUE INDEX `index_historyreport_historydiscipline` ON `historyreport` (`historydiscipline`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `localphoto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photo_path` TEXT NOT NULL, `photo_success` TEXT NOT NULL, `photo_source` TEXT NOT NULL, `photo_systemTime` TEXT NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_localphoto_photo_path` ON `localphoto` (`photo_path`)");
                _db.execSQL("CREATE  INDEX `index_localphoto_photo_systemTime` ON `localphoto` (`photo_systemTime`)");
                // Room reads room_master_table on open to compare the stored identity hash with
                // the one passed to RoomOpenHelper, so the string written below must equal the
                // first string given to the helper.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // id is the primary key and always 42 here, so INSERT OR REPLACE overwrites the
                // single row instead of adding another.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"78014c66c59afbfb64aa038d0c7b1003\")");
            }

            // Drops only the four entity tables; room_master_table is left and is rewritten by
            // createAllTables when the schema is built again.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `workorder`");
                _db.execSQL("DROP TABLE IF EXISTS `photo`");
                _db.execSQL("DROP TABLE IF EXISTS `historyreport`");
                _db.execSQL("DROP TABLE IF EXISTS `localphoto`");
            }

            // Forwards creation to each registered callback in list order; a null list means no
            // callbacks were configured.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after creation or migration.
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference and invalidation tracker are set before the user
                // callbacks run, so a callback that queries through Room finds both ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Rebuilds the expected shape of each table and compares it with what SQLite reports;
            // the first mismatch throws, so a table later in the order is only checked once every
            // earlier one matches.
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsWorkorder = new HashMap<String, TableInfo.Column>(3);
                // The last argument is the primary-key position: 1 marks id as the sole key
                // column, and 0 marks every other column as outside the key.
                _columnsWorkorder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsWorkorder.put("userName", new TableInfo.Column("userName", "TEXT", true, 0));
                _columnsWorkorder.put("flowId", new TableInfo.Column("flowId", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWorkorder = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWorkorder = new HashSet<TableInfo.Index>(2);
                _indicesWorkorder.add(new TableInfo.Index("index_workorder_userName", false, Arrays.asList("userName")));
                _indicesWorkorder.add(new TableInfo.Index("index_workorder_flowId", true, Arrays.asList("flowId")));
                // Expected shape for workorder: three NOT NULL columns, no foreign keys, one plain
                // index and one unique index.
                final TableInfo _infoWorkorder = new TableInfo("workorder", _columnsWorkorder, _foreignKeysWorkorder, _indicesWorkorder);
                // Reads the live columns, foreign keys and indexes of the table so that equals can
                // compare them with the expected TableInfo.
                final TableInfo _existingWorkorder = TableInfo.read(_db, "workorder");
                // A migration that leaves out an index, or gets a column's type or nullability
                // wrong, fails here; the message prints both shapes so the gap can be found.
                if (! _infoWorkorder.equals(_existingWorkorder)) {
                    throw new IllegalStateException("Migration didn't properly handle workorder(com.calroria.rbe.entity.db.entity.WorkOrderEntity).\n"
                            + " Expected:\n" + _infoWorkorder + "\n"
                            + " Found:\n" + _existingWorkorder);
                }
                // Same check for photo: eleven NOT NULL columns, all TEXT except id, with plain
                // indexes on photo_flowId and photo_systemTime.
                final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(11);
                _columnsPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPhoto.put("userName", new TableInfo.Column("userName", "TEXT", true, 0));
                _columnsPhoto.put("photo_flowId", new TableInfo.Column("photo_flowId", "TEXT", true, 0));
                _columnsPhoto.put("photo_path", new TableInfo.Column("photo_path", "TEXT", true, 0));
                _columnsPhoto.put("photo_status", new TableInfo.Column("photo_status", "TEXT", true, 0));
                _columnsPhoto.put("photo_source", new TableInfo.Column("photo_source", "TEXT", true, 0));
                _columnsPhoto.put("photo_carnumber", new TableInfo.Column("photo_carnumber", "TEXT", true, 0));
                _columnsPhoto.put("photo_success", new TableInfo.Column("photo_success", "TEXT", true, 0));
                _columnsPhoto.put("photo__id", new TableInfo.Column("photo__id", "TEXT", true, 0));
                _columnsPhoto.put("photo_lossType", new TableInfo.Column("photo_lossType", "TEXT", true, 0));
                _columnsPhoto.put("photo_systemTime", new TableInfo.Column("photo_systemTime", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(2);
                _indicesPhoto.add(new TableInfo.Index("index_photo_photo_flowId", false, Arrays.asList("photo_flowId")));
                _indicesPhoto.add(new TableInfo.Index("index_photo_photo_systemTime", false, Arrays.asList("photo_systemTime")));
                final TableInfo _infoPhoto = new TableInfo("photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
                final TableInfo _existingPhoto = TableInfo.read(_db, "photo");
                if (! _infoPhoto.equals(_existingPhoto)) {
                    throw new IllegalStateException("Migration didn't properly handle photo(com.calroria.rbe.entity.db.entity.PhotoEntity).\n"
                            + " Expected:\n" + _infoPhoto + "\n"
                            + " Found:\n" + _existingPhoto);
                }
                // historyreport check; its unique index on historydiscipline must be flagged true
                // here to match the CREATE UNIQUE INDEX above.
                final HashMap<String, TableInfo.Column> _columnsHistoryreport = new HashMap<String, TableInfo.Column>(3);
                _columnsHistoryreport.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsHistoryreport.put("historydiscipline", new TableInfo.Column("historydiscipline", "TEXT", true, 0));
                _columnsHistoryreport.put("systemTime", new TableInfo.Column("systemTime", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryreport = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistoryreport = new HashSet<TableInfo.Index>(2);
                _indicesHistoryreport.add(new TableInfo.Index("index_historyreport_systemTime", false, Arrays.asList("systemTime")));
                _indicesHistoryreport.add(new TableInfo.Index("index_historyreport_historydiscipline", true, Arrays.asList("historydiscipline")));
                final TableInfo _infoHistoryreport = new TableInfo("historyreport", _columnsHistoryreport, _foreignKeysHistoryreport, _indicesHistoryreport);
                final TableInfo _existingHistoryreport = TableInfo.read(_db, "historyreport");
                if (! _infoHistoryreport.equals(_existingHistoryreport)) {
                    throw new IllegalStateException("Migration didn't properly handle historyreport(com.calroria.rbe.entity.db.entity.HistoryReportEntity).\n"
                            + " Expected:\n" + _infoHistoryreport + "\n"
                            + " Found:\n" + _existingHistoryreport);
                }
                // localphoto check; its four non-key columns repeat names used in photo, and both
                // indexes here are non-unique.
                final HashMap<String, TableInfo.Column> _columnsLocalphoto = new HashMap<String, TableInfo.Column>(5);
                _columnsLocalphoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLocalphoto.put("photo_path", new TableInfo.Column("photo_path", "TEXT", true, 0));
                _columnsLocalphoto.put("photo_success", new TableInfo.Column("photo_success", "TEXT", true, 0));
                _columnsLocalphoto.put("photo_source", new TableInfo.Column("photo_source", "TEXT", true, 0));
                _columnsLocalphoto.put("photo_systemTime", new TableInfo.Column("photo_systemTime", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalphoto = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocalphoto = new HashSet<TableInfo.Index>(2);
                _indicesLocalphoto.add(new TableInfo.Index("index_localphoto_photo_path", false, Arrays.asList("photo_path")));
                _indicesLocalphoto.add(new TableInfo.Index("index_localphoto_photo_systemTime", false, Arrays.asList("photo_systemTime")));
                final TableInfo _infoLocalphoto = new TableInfo("localphoto", _columnsLocalphoto, _foreignKeysLocalphoto, _indicesLocalphoto);
                final TableInfo _existingLocalphoto = TableInfo.read(_db, "localphoto");
                if (! _infoLocalphoto.equals(_existingLocalphoto)) {
                    throw new IllegalStateException("Migration didn't properly handle localphoto(com.calroria.rbe.entity.db.entity.LocalPhotoEntity).\n"
                            + " Expected:\n" + _infoLocalphoto + "\n"
                            + " Found:\n" + _existingLocalphoto);
                }
            }
        }, "78014c66c59afbfb64aa038d0c7b1003", "0c697f301162b182899dd4604425ca4c");
        // Wraps the RoomOpenHelper as the SQLite callback, so creation, upgrade and open events
        // from the factory's helper reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the configuration, so this method does not pick the SQLite
        // implementation; it only returns what the factory builds.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables exactly, since the tracker watches writes to
        // these tables to notify observers.
        return new InvalidationTracker(this, "workorder","photo","historyreport","localphoto");
    }

    /**
     * Empties every entity table but keeps the schema and room_master_table, so the file reopens
     * without running createAllTables again.
     */
    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread because the deletes and VACUUM below can
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction: if any fails, setTransactionSuccessful is
            // skipped and endTransaction rolls back, leaving no table half cleared.
            super.beginTransaction();
            // No foreign keys are declared, so the delete order carries no constraint.
            _db.execSQL("DELETE FROM `workorder`");
            _db.execSQL("DELETE FROM `photo`");
            _db.execSQL("DELETE FROM `historyreport`");
            _db.execSQL("DELETE FROM `localphoto`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Flush the write-ahead log and reclaim space once no transaction is open
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction; if the caller still holds an outer one,
            // the rows are deleted but the space is not reclaimed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the fast path returns without locking once the DAO exists, and
     * the check inside the lock stops two threads from each building one.
     */
    @Override
    public WorkOrderDao getWorkOrderDao() {
        if (_workOrderDao != null) {
            return _workOrderDao;
        } else {
            // Locks on this database object, the same monitor used by the other three getters, so
            // first calls to different getters wait on each other briefly.
            synchronized(this) {
                if(_workOrderDao == null) {
                    _workOrderDao = new WorkOrderDaoImpl(this);
                }
                // Returning inside the lock gives the caller the instance stored by whichever
                // thread won the race.
                return _workOrderDao;
            }
        }
    }

    /**
     * Same lazy, locked creation as getWorkOrderDao; PhotoDaoImpl receives this database to run
     * its queries.
     */
    @Override
    public PhotoDao getPhotoDao() {
        if (_photoDao != null) {
            return _photoDao;
        } else {
            synchronized(this) {
                if(_photoDao == null) {
                    _photoDao = new PhotoDaoImpl(this);
                }
                return _photoDao;
            }
        }
    }

    /**
     * Same pattern for the local photo DAO; after the first call every caller gets the same
     * instance.
     */
    @Override
    public LocalPhotoDao getLocalPhotoDao() {
        if (_localPhotoDao != null) {
            return _localPhotoDao;
        } else {
            synchronized(this) {
                if(_localPhotoDao == null) {
                    _localPhotoDao = new LocalPhotoDaoImpl(this);
                }
                return _localPhotoDao;
            }
        }
    }

    /**
     * Same pattern for the history report DAO, built on first use and then shared.
     */
    @Override
    public HistoryReportDao getHistoryReportDao() {
        if (_historyReportDao != null) {
            return _historyReportDao;
        } else {
            synchronized(this) {
                if(_historyReportDao == null) {
                    _historyReportDao = new HistoryReportDaoImpl(this);
                }
                return _historyReportDao;
            }
        }
    }
}
