/*
 * Records a chosen POI in the keyword history database on a coroutine. If an entry with the same
 * title exists, only its update time is refreshed. Otherwise a new row is stored with the POI's
 * place names, snippet, coordinates and the current time.
 */
package com.norronor.app.ui.map.search.list

import com.amap.api.services.core.PoiItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.keyword.db.AppDatabaseHolder
import app.keyword.db.MapKeyword

fun MapSearchListDelegate.savePoi(poiItem: PoiItem) {
    // GlobalScope ties this work to no lifecycle, so it keeps running after the fragment is gone.
    GlobalScope.launch {
        val dao = AppDatabaseHolder.database!!.getMapKeywordDao()
        // Matching uses the title alone, so two POIs that share a title map to one row.
        val exist = dao.findByTitle(poiItem.title)
        if (exist != null) {
            exist.updateTime = System.currentTimeMillis()
            dao.update(exist)
        } else {
            dao.insert(
                MapKeyword(
                    title = poiItem.title,
                    provinceName = poiItem.provinceName,
                    cityName = poiItem.cityName,
                    snippet = poiItem.snippet,
                    latitude = poiItem.latLonPoint.latitude,
                    longitude = poiItem.latLonPoint.longitude,
                    updateTime = System.currentTimeMillis()
                )
            )
        }
    }
}
