package com.norronor.app.model.repository;

import androidx.room.RoomDatabase;

/**
 * Room database base class; AppDatabase_Impl supplies the open helper, schema check and DAO field.
 */
public abstract class AppDatabase extends RoomDatabase {
}
