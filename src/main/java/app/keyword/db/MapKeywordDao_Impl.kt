/*
 * Implements MapKeywordDao directly on RoomDatabase. Writes compile and bind SQL inside a
 * transaction, and reads run a SimpleSQLiteQuery and map each row to a MapKeyword by column name.
 * observeAll turns the invalidation tracker into a stream of change signals and queries the table
 * again for each one.
 */
package app.keyword.db

import android.database.Cursor
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** Hand-written in place of the DAO Room's annotation processor would generate (none runs in this build). */
class MapKeywordDao_Impl(private val db: RoomDatabase) : MapKeywordDao {

    /**
     * null when no row has that title.
     */
    override fun findByTitle(title: String): MapKeyword? =
        query("SELECT * FROM MapKeywords WHERE title = ? LIMIT 1", title).firstOrNull()

    /**
     * INSERT OR REPLACE matches the REPLACE strategy: a row with the same title is deleted and the
     * new one is stored.
     */
    override fun insert(keyword: MapKeyword) = write(
        "INSERT OR REPLACE INTO `MapKeywords` (`title`,`provinceName`,`cityName`,`snippet`,`latitude`,`longitude`,`updateTime`) VALUES (?,?,?,?,?,?,?)",
        keyword.title, keyword.provinceName, keyword.cityName, keyword.snippet, keyword.latitude, keyword.longitude, keyword.updateTime
    )

    /**
     * title is bound last because it fills the WHERE placeholder.
     */
    override fun update(keyword: MapKeyword) = write(
        "UPDATE `MapKeywords` SET `provinceName` = ?,`cityName` = ?,`snippet` = ?,`latitude` = ?,`longitude` = ?,`updateTime` = ? WHERE `title` = ?",
        keyword.provinceName, keyword.cityName, keyword.snippet, keyword.latitude, keyword.longitude, keyword.updateTime, keyword.title
    )

    override fun deleteAll() = write("DELETE FROM MapKeywords")

    override fun observeAll(): Flow<List<MapKeyword>> = callbackFlow {
        // Watches only the MapKeywords table.
        val observer = object : InvalidationTracker.Observer(arrayOf("MapKeywords")) {
            override fun onInvalidated(tables: Set<String>) {
                // Signals that arrive while a query runs are merged by conflate, so a burst of
                // changes costs one more query, which still reads the latest rows.
                trySend(Unit)
            }
        }
        db.invalidationTracker.addObserver(observer)
        // The first signal gives a new collector the current list at once. flowOn moves the
        // registration and every query onto the IO dispatcher.
        trySend(Unit)
        // Removes the observer when the collector stops.
        awaitClose { db.invalidationTracker.removeObserver(observer) }
    }.conflate().map { query("SELECT * FROM MapKeywords ORDER BY updateTime DESC") }.flowOn(Dispatchers.IO)

    /** Runs one change in a transaction; ending it tells the invalidation tracker. */
    private fun write(sql: String, vararg args: Any?) {
        // If an exception skips setTransactionSuccessful, endTransaction rolls the change back.
        db.beginTransaction()
        try {
            db.compileStatement(sql).use {
                // Binds args by position, starting at the first placeholder; a null binds as SQL
                // NULL.
                SimpleSQLiteQuery.bind(it, args)
                // Used for INSERT as well; the row count is discarded.
                it.executeUpdateDelete()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun query(sql: String, vararg args: Any?): List<MapKeyword> =
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val rows = ArrayList<MapKeyword>(c.count)
            // Columns are looked up by name, so their order in the table does not matter.
            while (c.moveToNext()) {
                rows.add(
                    MapKeyword(
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.text("provinceName"),
                        c.text("cityName"),
                        c.text("snippet"),
                        c.getDouble(c.getColumnIndexOrThrow("latitude")),
                        c.getDouble(c.getColumnIndexOrThrow("longitude")),
                        c.getLong(c.getColumnIndexOrThrow("updateTime"))
                    )
                )
            }
            rows
        }

    /**
     * Turns SQL NULL into null for the optional text columns; title is read with getString because
     * it is the key.
     */
    private fun Cursor.text(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
}
