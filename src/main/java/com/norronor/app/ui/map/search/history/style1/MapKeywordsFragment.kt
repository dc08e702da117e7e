/*
 * Shows the saved map search keywords in the delegate's adapter and turns taps into PoiItem values
 * passed to onPoiSelected. onInitData starts collecting the view model's keyword flow, then sets
 * the adapter's callbacks for the current-location row, history rows and delete-all. A non-empty
 * emission replaces the adapter's list and returns the presenter's switcher to its initial state.
 * An empty emission shows the empty view instead. Delete-all only changes the stored keywords, and
 * the next emission updates the screen.
 */
package com.norronor.app.ui.map.search.history.style1

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.plassen.app.R
import app.ui.base.ResultFragment
import com.norronor.app.constant.AppConstants
import app.keyword.viewmodel.MapKeywordViewModel
import app.ui.ext.getViewModel as viaViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MapKeywordsFragment : ResultFragment<MapKeywordsDelegate>() {

    /**
     * Set by the host; while it is null, taps still build a PoiItem but nothing receives it.
     */
    var onPoiSelected: ((PoiItem) -> Unit)? = null

    override fun getDelegateClass(): Class<MapKeywordsDelegate> = MapKeywordsDelegate::class.java

    private val mapKeywordsModel by lazy { this.viaViewModel<MapKeywordViewModel>() }

    override fun onInitData() {
        super.onInitData()
        observeKeywordsChanged()
        delegate.keywordsAdapter.onCurrentLocationClick = { _, _, _ ->
            if (AppConstants.latitude != null && AppConstants.longitude != null) {
                // The app-wide last known coordinates are used only when both are non-null;
                // otherwise the toast below is shown.
                val location = LatLonPoint(AppConstants.latitude!!, AppConstants.longitude!!)
                val address = AppConstants.address
                // The id is empty and the address serves as both title and snippet.
                val item = PoiItem("", location, address, address)
                onPoiSelected?.invoke(item)
            } else {
                delegate.showToast(getString(R.string.map_get_cur_address_fail))
            }
        }
        // The position indexes the adapter's current keywords; if that list is null, the tap does
        // nothing.
        delegate.keywordsAdapter.onHistoryItemClick = { _, _, _, position ->
            delegate.keywordsAdapter.keywords?.get(position)
                ?.let {
                    onPoiSelected?.invoke(
                        PoiItem(
                            "",
                            LatLonPoint(it.latitude, it.longitude),
                            it.title,
                            it.snippet
                        )
                    )
                }
        }
        delegate.keywordsAdapter.onDeleteAllClick = { _, _, _ ->
            deleteAllKeywords()
        }
    }

    private fun observeKeywordsChanged() {
        // Collection stops when the view drops below STARTED and restarts when it returns, so the
        // list is refreshed on each return.
        viewLifecycleOwner.lifecycleScope.launch {
            mapKeywordsModel.observeKeywords()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect {
                    if (it.isNotEmpty()) {
                        delegate.keywordsAdapter.keywords = it
                        delegate.keywordsAdapter.notifyDataSetChanged()
                        delegate.presenter?.apply {
                            // The switcher only moves when it is not already at its initial state;
                            // a null presenter skips this step.
                            if (switcher.current != switcher.initial) {
                                switcher.switchTo(switcher.initial)
                            }
                        }
                    } else {
                        // The adapter keeps its previous keywords here; only the empty view is
                        // shown over them.
                        delegate.showEmptyView(getString(R.string.str_map_search_empty))
                    }
                }
        }
    }

    private fun deleteAllKeywords() {
        // Deletes off the main thread; the observed keywords then show the empty view.
        viewLifecycleOwner.lifecycleScope.launch {
            mapKeywordsModel.deleteAll()
        }
    }

}
