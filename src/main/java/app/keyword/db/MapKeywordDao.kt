/*
 * Room DAO for picked places. Lookups and writes are synchronous, and observeAll streams the list
 * sorted by updateTime.
 */
package app.keyword.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/** The picked-place history. Blocking calls: run them off the main thread. */
@Dao
interface MapKeywordDao {
    @Query("SELECT * FROM MapKeywords WHERE title = :title LIMIT 1")
    fun findByTitle(title: String): MapKeyword?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(keyword: MapKeyword)

    /**
     * Rows are matched by title, the primary key; when no row has that title, nothing changes.
     */
    @Update
    fun update(keyword: MapKeyword)

    /** The whole history, newest first, again after every change of the table. */
    @Query("SELECT * FROM MapKeywords ORDER BY updateTime DESC")
    fun observeAll(): Flow<List<MapKeyword>>

    @Query("DELETE FROM MapKeywords")
    fun deleteAll()
}
