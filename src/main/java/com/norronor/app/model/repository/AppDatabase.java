package com.norronor.app.model.repository;

import androidx.room.RoomDatabase;

import app.keyword.db.MapKeywordDao;

/**
 * Room database base class; AppDatabase_Impl supplies the open helper, schema check and DAO.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract MapKeywordDao getMapKeywordDao();
}
