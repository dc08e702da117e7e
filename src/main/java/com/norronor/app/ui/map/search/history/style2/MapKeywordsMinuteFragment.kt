/*
 * Shows the saved map search keywords in the delegate's MinuteKeywordAdapter. onInitData starts
 * collecting the view model's keyword flow while the view is at least STARTED, then attaches a
 * touch listener built with this fragment to handle item taps. Each emission replaces the
 * adapter's data and redraws the whole list.
 */
package com.norronor.app.ui.map.search.history.style2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.amap.api.services.core.PoiItem
import app.ui.base.ResultFragment
import app.map.search.route.minute.MinuteKeywordClickListener
import app.keyword.viewmodel.MapKeywordViewModel
import app.ui.ext.getViewModel as viaViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MapKeywordsMinuteFragment : ResultFragment<MapKeywordsMinuteDelegate>() {

    /**
     * Holds the host's callback for a chosen PoiItem; this class itself only stores it.
     */
    var onPoiSelected: ((PoiItem) -> Unit)? = null

    override fun getDelegateClass(): Class<MapKeywordsMinuteDelegate> = MapKeywordsMinuteDelegate::class.java

    private val mapKeywordsModel by lazy { this.viaViewModel<MapKeywordViewModel>() }

    override fun onInitData() {
        super.onInitData()
        observeKeywordsChanged()
        // Item clicks come from a touch listener on list, not from adapter callbacks.
        delegate.viewBinding.list.addOnItemTouchListener(MinuteKeywordClickListener(this))
    }

    private fun observeKeywordsChanged() {
        viewLifecycleOwner.lifecycleScope.launch {
            mapKeywordsModel.observeKeywords()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect {
                    // Unlike the other keywords screen, an empty list is applied as-is, which
                    // clears the rows.
                    delegate.mapKeywordsMinuteAdapter.dataSource = it
                    delegate.mapKeywordsMinuteAdapter.notifyDataSetChanged()
                }
        }
    }

}
