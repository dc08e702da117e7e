/*
 * Room's concrete database for schema version 1, which holds the single MapKeywords table.
 * `createOpenHelper` wires a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema; in `onOpen` it records the live database and starts the invalidation tracker. The
 * tracker watches MapKeywords, `clearAllTables` empties it, and `getMapKeywordDao` lazily builds
 * one shared DAO bound to this database. The remaining overrides report that no type converters or
 * auto-migrations are needed.
 */
package com.norronor.app.model.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.DBUtil;

import app.keyword.db.MapKeywordDao;
import app.keyword.db.MapKeywordDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * `volatile` lets the unlocked null check in `getMapKeywordDao` see a fully published DAO from
     * another thread.
     */
    public volatile MapKeywordDao mapKeywordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback;
        // The 1 passed to the Delegate is the schema version; the two hash strings after the
        // delegate are the identity and legacy hashes that RoomOpenHelper checks against
        // room_master_table.
        _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // `title` is the primary key, so a second keyword with the same title conflicts
                // with the first; `latitude`, `longitude` and `updateTime` are NOT NULL, while the
                // province, city and snippet columns may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MapKeywords` (`title` TEXT NOT NULL, `provinceName` TEXT, `cityName` TEXT, `snippet` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`title`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash stored in row 42 must equal the one given to RoomOpenHelper,
                // or opening reports a schema mismatch.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd4bebd412a767c0fd4c9a813aee86835')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs on destructive migration; registered callbacks are told afterwards.
                db.execSQL("DROP TABLE IF EXISTS `MapKeywords`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and invalidation tracking is set up before the user
                // callbacks run, so queries made inside `onOpen` callbacks already work with
                // tracking.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each TableInfo.Column takes its name, SQL type, not-null flag, primary key
                // position (1 for `title`, 0 for columns outside the key), default value and
                // origin flag, and mirrors the CREATE statement above.
                final HashMap<String, TableInfo.Column> _columnsMapKeywords = new HashMap<String, TableInfo.Column>(7);
                _columnsMapKeywords.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, 1));
                _columnsMapKeywords.put("provinceName", new TableInfo.Column("provinceName", "TEXT", false, 0, null, 1));
                _columnsMapKeywords.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
                _columnsMapKeywords.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0, null, 1));
                _columnsMapKeywords.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsMapKeywords.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsMapKeywords.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMapKeywords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMapKeywords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMapKeywords = new TableInfo("MapKeywords", _columnsMapKeywords, _foreignKeysMapKeywords, _indicesMapKeywords);
                final TableInfo _existingMapKeywords = TableInfo.read(db, "MapKeywords");
                // Any difference in columns, foreign keys or indices from the live table fails
                // validation and reports expected against found schema.
                if (!_infoMapKeywords.equals(_existingMapKeywords)) {
                    return new RoomOpenHelper.ValidationResult(false, "MapKeywords(com.norronor.app.model.repository.MapKeywords).\n"
                            + " Expected:\n" + _infoMapKeywords + "\n"
                            + " Found:\n" + _existingMapKeywords);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d4bebd412a767c0fd4c9a813aee86835", "60927103cdcda9b6e0b6bd123b6925d3");
        // A null configuration name gives an in-memory database; otherwise the name is the
        // database file.
        final SupportSQLiteOpenHelper.Configuration _sqLiteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .noBackupDirectory(false)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqLiteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views, only direct writes to MapKeywords notify observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MapKeywords");
    }

    @Override
    public void clearAllTables() {
        // Room rejects a call from the main thread here, because the delete, checkpoint and VACUUM
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `MapKeywords`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint and VACUUM run even if the delete failed; VACUUM is skipped when
            // an outer transaction is still open, since SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MapKeywordDao getMapKeywordDao() {
        // Double-checked locking, so the DAO is created only once and later calls skip the lock.
        if (mapKeywordDao != null) {
            return mapKeywordDao;
        }
        synchronized (this) {
            if (mapKeywordDao == null) {
                mapKeywordDao = new MapKeywordDao_Impl(this);
            }
            return mapKeywordDao;
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO declares no type converters, hence the empty list.
        _typeConvertersMap.put(MapKeywordDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list, so no automatic migrations are applied.
        return Arrays.asList();
    }
}
