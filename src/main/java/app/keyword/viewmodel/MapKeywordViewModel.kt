/*
 * Gives the search screen's history lists the stored picked places from the database's MapKeyword
 * DAO, both as a live stream and as a clear-all.
 */
package app.keyword.viewmodel

import androidx.lifecycle.ViewModel
import app.keyword.db.AppDatabaseHolder
import app.keyword.db.MapKeyword
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/** The picked-place history for the two history lists of the search screen. */
class MapKeywordViewModel : ViewModel() {
    /**
     * This is a getter, so the holder's database is read on every use; if it is still null, the !!
     * throws NullPointerException.
     */
    private val dao get() = AppDatabaseHolder.database!!.getMapKeywordDao()

    /** Newest first; a new list after every change. */
    fun observeKeywords(): Flow<List<MapKeyword>> = dao.observeAll()

    /** Deletes on an IO thread, so a caller blocking the main thread does not deadlock. */
    suspend fun deleteAll() = withContext(Dispatchers.IO) { dao.deleteAll() }
}
