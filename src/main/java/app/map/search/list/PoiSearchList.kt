/*
 * Fills one POI list from AMap in two ways. requestTips fetches input tips for a keyword and shows
 * the tips that have a point. When none have a point, onGetInputtips starts a new paged keyword
 * search in AppConstants.city near the current location. searchPois sends each page request to one
 * PoiSearchCallback, which replaces or extends pois and hands it to delegate.poiAdapter, so both
 * paths write the same list.
 */
package app.map.search.list

import app.ui.base.ResultFragment
import com.norronor.app.constant.AppConstants
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.norronor.app.ui.map.search.list.MapSearchListDelegate

class PoiSearchList :
    ResultFragment<MapSearchListDelegate>(), Inputtips.InputtipsListener {
    private var poiSearch: PoiSearch? = null
    private var query: PoiSearch.Query? = null
    /**
     * Number of pages reported by the latest accepted search result; it stays 0 until one arrives.
     */
    private var pageCount = 0
    private var pageNum = 0
    var onPoiPicked: ((poiItem: PoiItem) -> Unit)? = null
    private var searchListener: PoiSearchCallback? = null
    var keyword: String? = null
    /**
     * The adapter shows this one list instance, and both tips and search results clear or fill it.
     */
    private var pois = mutableListOf<PoiItem>()
    private inner class PoiSearchCallback : PoiSearch.OnPoiSearchListener {
        // searchPois sets this before each request; when true, the next accepted result replaces
        // the list instead of appending to it.
        var isNewSearch: Boolean = false

        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            // Loading ends before the result code is checked, so it also stops when a search
            // fails.
            delegate.cancelLoading()
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result == null || result.query == null) {
                    return
                }
                // Each search replaces query, so results from an older query are dropped and only
                // the latest search fills the list and sets the page count.
                if (result.query == query) {
                    pageCount = result.pageCount
                    if (isNewSearch) {
                        pois.clear()
                    }
                    pois.addAll(result.pois)
                    delegate.poiAdapter.dataSource = pois
                    delegate.poiAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {}
    }

    override fun onInitData() {
        super.onInitData()
        searchListener = PoiSearchCallback()
        delegate.viewBinding.rvPoiList.addOnItemTouchListener(SearchListClickListener(this))
    }

    fun searchPois(
        isNewSearch: Boolean,
        keyword: String?,
        cityCode: String?,
        location: LatLonPoint?
    ) {
        query = PoiSearch.Query(keyword, "", cityCode)
        query?.requireSubPois(true)
        query?.pageSize = 100
        // Example: after a first search reports pageCount 3, later calls request pages 1, 2 and 3,
        // and the call that reaches page 4 returns here without searching.
        pageNum = if (isNewSearch) 0 else pageNum + 1
        if (pageNum > pageCount) {
            return
        }
        query?.pageNum = pageNum
        poiSearch = PoiSearch(requireActivity(), query)
        poiSearch?.setOnPoiSearchListener(searchListener)
        // searchListener is created in onInitData, so calling this before onInitData throws.
        searchListener!!.isNewSearch = isNewSearch
        if (location != null) {
            // The search is limited to a circle of radius 30000 around location only when a
            // location is given.
            val bound = PoiSearch.SearchBound(location, 30000, true)
            poiSearch?.bound = bound
        }
        poiSearch?.searchPOIAsyn()
    }


    fun requestTips(keyword: String?) {
        // Kept so that onGetInputtips can reuse it for the fallback keyword search.
        this.keyword = keyword
        val query = InputtipsQuery(keyword, AppConstants.city)
        query.setLocation(delegate.getCurrentLatLon())
        val inputtips = Inputtips(activity, query)
        inputtips.setInputtipsListener(this)
        inputtips.requestInputtipsAsyn()
    }

    override fun onGetInputtips(tipList: List<Tip>, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            pois.clear()
            val items = tipList.filter {
                it.point != null
            }.map {
                return@map PoiItem(it.district, it.point, it.name, it.address).apply {
                    setCityName(it.name)
                    setProvinceName(it.district)
                }
            }
            // When no tip had a point, a new keyword search fills the list instead; pois is
            // already cleared here, and the adapter is updated only when that search answers.
            if (items.isNotEmpty()) {
                pois.addAll(items)
                delegate.poiAdapter.dataSource = pois
                delegate.poiAdapter.notifyDataSetChanged()
            } else {
                searchPois(
                    true,
                    keyword,
                    AppConstants.city,
                    delegate.getCurrentLatLon()
                )
            }
        }
    }

    override fun getDelegateClass(): Class<MapSearchListDelegate> {
        return MapSearchListDelegate::class.java
    }
}
