/*
 * Holds the app's single Room database, built by init from the application context.
 */
package app.keyword.db

import android.content.Context
import androidx.room.Room
import com.norronor.app.model.repository.AppDatabase

/** The app's Room database, opened when the app starts. */
object AppDatabaseHolder {
    @JvmStatic
    var database: AppDatabase? = null

    @JvmStatic
    fun init(context: Context) {
        // Later calls keep the database built first.
        if (database == null) {
            database = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database").build()
        }
    }
}
