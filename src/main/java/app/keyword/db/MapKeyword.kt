package app.keyword.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A place the user picked in the search screen (table MapKeywords, one row per title). */
@Entity(tableName = "MapKeywords")
data class MapKeyword(
    @PrimaryKey @JvmField val title: String,
    @JvmField val provinceName: String?,
    @JvmField val cityName: String?,
    @JvmField val snippet: String?,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    /** When it was last picked (ms); the history lists the newest first. */
    @JvmField var updateTime: Long
)
