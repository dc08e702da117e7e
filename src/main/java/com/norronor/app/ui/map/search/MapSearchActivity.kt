/*
 * Lets the user pick map points, either one point or an ordered list of several, depending on the
 * MapSearchTypeEnum passed in the "type" extra. onInitData wires the search field, the point
 * adapter's text and submit listeners, the POI list fragment and both keyword fragments. All the
 * pick sources end in onPoiItemPicked. In single-point mode a pick replaces the entry at
 * focusIndex and finishes with the list as the "data" result. In multi-point mode a pick replaces
 * the focused row, drags reorder the rows, and the confirm button returns the usable points.
 * Typing requests tips, while the IME search action and a row submit run a full POI search with
 * AppConstants.city and the fragment delegate's current location.
 */
package com.norronor.app.ui.map.search

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.commit
import androidx.recyclerview.widget.ItemTouchHelper
import app.ui.base.PermissionFragment
import com.norronor.app.constant.AppConstants
import app.map.search.route.SearchTextWatcher
import app.map.search.list.PoiSearchList
import app.ui.swipe.DragSwipeCallback
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.plassen.app.R
import com.norronor.app.model.MapSearchTypeEnum
import java.io.Serializable
import java.util.Collections

/** 地址搜索Activity */
class MapSearchActivity : PermissionFragment<MapSearchDelegate>() {
    /**
     * The list fragment is added to frameLayout on first access only. The lazy delegate keeps the
     * add from happening twice, and a recreated activity takes the fragment it got back.
     */
    private val mapSearchFragmentLazy = lazy {
        val fragment = supportFragmentManager.findFragmentByTag("MapSearchListFragment") as PoiSearchList?
            ?: PoiSearchList()
        if (!fragment.isAdded) supportFragmentManager.commit {
            add(R.id.frameLayout, fragment, "MapSearchListFragment")
        }
        fragment
    }
    /**
     * The cast assumes the "type" extra is a MapSearchTypeEnum; it runs on first access, which
     * comes when a pick or an emptied row reads mapSearchTypeEnum.
     */
    private val mapSearchTypeEnumLazy = lazy { intent.getSerializableExtra("type") as MapSearchTypeEnum }

    val mapSearchFragment get() = mapSearchFragmentLazy.value
    private val mapSearchTypeEnum get() = mapSearchTypeEnumLazy.value

    override fun onInitData() {
        super.onInitData()

        viewDelegate.viewBinding.llSingleSearch.etSearch.addTextChangedListener(
            SearchTextWatcher(
                this
            )
        )

        // Non-empty row text switches to the results state, while empty text restores the layout
        // for the current search type; in both cases the list fragment is asked for tips with that
        // text.
        viewDelegate.pointAdapter.textListener = { _, content ->
            if (content.isNotEmpty()) {
                viewDelegate.showState(
                    MapSearchDelegate.SearchState.Results
                )
            } else {
                viewDelegate.updateSearchType(
                    mapSearchTypeEnum
                )
            }
            mapSearchFragment.requestTips(content)
        }

        viewDelegate.viewBinding.llSingleSearch.etSearch.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(this, v, actionId, event)
        }

        // Stores the keyword on the list fragment before searching, the same order the IME search
        // action uses below.
        viewDelegate.pointAdapter.submitListener = {
            mapSearchFragment.keyword = it
            mapSearchFragment.searchPois(
                true,
                it,
                AppConstants.city,
                mapSearchFragment.delegate.getCurrentLatLon()
            )
        }

        viewDelegate.setOnClickListeners(
            { onCurrentLocationClick(this, it) },
            R.id.tvCurrentPoint
        )

        // The result list, the two keyword fragments and the current-location button all feed
        // onPoiItemPicked, so the duplicate-title check applies to every source.
        mapSearchFragment.onPoiPicked = {
            onPoiItemPicked(this, it)
        }

        viewDelegate.keywordsMinuteFragment.onPoiSelected = {
            onPoiItemPicked(
                this,
                it
            )
        }
        viewDelegate.keywordsFragment.onPoiSelected = {
            onPoiItemPicked(
                this,
                it
            )
        }

        viewDelegate.setOnClickListeners(
            {  onBackClick(this, it) }, R.id.vBack, R.id.vMultiBack
        )

        viewDelegate.setOnClickListeners({
            onClearSearchClick(
                this,
                it
            )
        }, R.id.vClearSearch)

        viewDelegate.setOnClickListeners({
            onAddWayPointClick(
                this,
                it
            )
        }, R.id.ivAddWayPoint)
        viewDelegate.setOnClickListeners({
            onConfirmClick(
                this,
                it
            )
        }, R.id.btnConfirm)

        //绑定拖动事件
        val callback = DragSwipeCallback(-1)
        ItemTouchHelper(callback).attachToRecyclerView(viewDelegate.viewBinding.llMultiSearch.rvPoints)

        //监听事件
        callback.onMove = { from, to ->
            val focused = viewDelegate.pointAdapter.focusedPosition
            // A row moved past the selected one shifts the selected row one the other way.
            if (from == focused) {
                viewDelegate.pointAdapter.focusedPosition = to
            } else if (focused in from..to) {
                // For from=1, to=3 and focused=2, the range 1..3 holds 2, so focus becomes 1. When
                // from > to, from..to is an empty range, so only the next branch can match.
                viewDelegate.pointAdapter.focusedPosition = focused - 1
            } else if (focused in to..from) {
                viewDelegate.pointAdapter.focusedPosition = focused + 1
            }
            if (from < to) {
                // Adjacent swaps carry the dragged item to its target and shift the rows between
                // by one. For example, from=0 and to=2 swap (0,1) then (1,2), turning [A,B,C] into
                // [B,C,A].
                for (i in from until to) {
                    Collections.swap(viewDelegate.pointAdapter.points, i,
                        i + 1
                    )
                }
            } else {
                // The mirror case: from=2 and to=0 swap (2,1) then (1,0), turning [A,B,C] into
                // [C,A,B].
                for (i in from downTo to + 1) {
                    Collections.swap(viewDelegate.pointAdapter.points, i,
                        i - 1
                    )
                }
            }
            viewDelegate.pointAdapter.notifyItemMoved(from, to)
        }

        // notifyItemMoved only moves rows, so once the drag is cleared the whole list is rebound
        // to match the new order.
        callback.onCleared = {
            viewDelegate.pointAdapter.notifyDataSetChanged()
        }
    }

    override fun getDelegateClass(): Class<MapSearchDelegate> =
        MapSearchDelegate::class.java

    private fun onPoiItemPicked(activity: MapSearchActivity, poiItem: PoiItem) {
        // In single-point mode, the entry at focusIndex is replaced in place. The whole points
        // list is returned as "data". If points is null, the extra is null.
        if (activity.mapSearchTypeEnum == MapSearchTypeEnum.SinglePoint) {
            val finishIntent = Intent()
            viewDelegate.run {
                // Removing then re-adding at the same index replaces the entry in place;
                // focusIndex has to be a valid index of points, or removeAt throws.
                points?.removeAt(focusIndex)
                points?.add(focusIndex, poiItem)
                finishIntent.putExtra(
                    "data",
                    points
                )
            }

            activity.setResult(Activity.RESULT_OK, finishIntent)
            activity.finish()
        } else {
            // Rows whose cityCode is "add_invalid" are ignored here. The focused row itself still
            // counts, so picking the place it already holds shows the toast and changes nothing.
            val sameTitlePoints = viewDelegate.pointAdapter.points
                .filter { it.title == poiItem.title && it.cityCode != "add_invalid" }
            if (sameTitlePoints.isNotEmpty()) {
                activity.viewDelegate.showToast(getString(R.string.map_point_exist))
                return
            }
            // A focusedPosition of -1 means no row is selected, so the pick changes nothing.
            if (viewDelegate.pointAdapter.focusedPosition != -1) {
                viewDelegate.pointAdapter.points[viewDelegate.pointAdapter.focusedPosition] =
                    poiItem
                viewDelegate.pointAdapter.notifyItemChanged(viewDelegate.pointAdapter.focusedPosition)

                // After the replacement the layout is reset for the current search type, leaving
                // the results state.
                viewDelegate.updateSearchType(
                    activity.mapSearchTypeEnum
                )
            }
        }
    }

    private fun onCurrentLocationClick(
        activity: MapSearchActivity,
        view: View
    ) {
        val lat = AppConstants.latitude
        val lng = AppConstants.longitude
        // Both stored coordinates are needed. The built PoiItem has an empty id and uses
        // AppConstants.address for both text fields, then takes the normal pick path, including
        // the duplicate check in multi-point mode.
        if (lat != null && lng != null) {
            val centerLatLng = LatLonPoint(
                lat,
                lng
            )
            val currentPoi = PoiItem(
                "",
                centerLatLng,
                AppConstants.address,
                AppConstants.address
            )
            onPoiItemPicked(activity, currentPoi)
        } else {
            activity.viewDelegate.showEmptyView(getString(R.string.map_get_cur_address_fail))
        }
    }

    private fun onClearSearchClick(
        activity: MapSearchActivity,
        view: View
    ) {
        activity.viewDelegate.viewBinding.llSingleSearch.etSearch.setText(
            ""
        )
    }

    private fun onSearchEditorAction(
        activity: MapSearchActivity,
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the search action is consumed; any other action returns false and keeps its default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyword = activity.viewDelegate.viewBinding.llSingleSearch.etSearch.text.toString()
            mapSearchFragment.keyword = keyword
            mapSearchFragment.searchPois(
                true,
                keyword,
                AppConstants.city,
                mapSearchFragment.delegate.getCurrentLatLon()
            )
            return true
        }
        return false
    }

    private fun onConfirmClick(
        activity: MapSearchActivity,
        view: View
    ) {
        // Keeps rows that have coordinates and aren't marked "add_invalid". At least two must
        // remain, so one usable point and an empty row only bring up the tips toast.
        val allItems =  activity.viewDelegate.pointAdapter.points.filter {
            it.latLonPoint != null && it.cityCode != "add_invalid"
        }
        if (allItems.size > 1) {
            val intent = Intent()
            intent.putExtra("data", allItems as Serializable)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            activity.viewDelegate.showToast(getString(R.string.str_nav_input_location_tips))
        }
    }

    private fun onBackClick(
        activity: MapSearchActivity,
        view: View
    ) {
        activity.finish()
    }

    private fun onAddWayPointClick(
        activity: MapSearchActivity,
        view: View
    ) {
        activity.viewDelegate.pointAdapter.addPoint()
    }
}
