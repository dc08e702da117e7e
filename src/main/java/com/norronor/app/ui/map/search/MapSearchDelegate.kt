/*
 * Drives the map search screen, switching between a single search input and a list of route points
 * and toggling the two keyword fragments held by the hosting MapSearchActivity. handleIntent reads
 * the focus index, search type and point list from the intent. It passes the type through
 * updateSearchType into showState, then either fills and focuses the single input or loads the
 * points into pointAdapter. The binding, view shortcuts, fragments and adapter are all lazy, so
 * the content view must exist and the host must be a MapSearchActivity when each is first read.
 * searchType and points keep their values from one intent to the next.
 */
package com.norronor.app.ui.map.search

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.PoiItem
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import com.norronor.app.model.MapSearchTypeEnum
import com.norronor.app.ui.map.search.history.style1.MapKeywordsFragment
import com.norronor.app.ui.map.search.history.style2.MapKeywordsMinuteFragment
import app.ui.base.NoTitleFragment
import com.yummo.app.databinding.MapSearchActivityBinding
import app.map.search.route.RoutePointAdapter

class MapSearchDelegate : NoTitleFragment() {
    val viewBinding: MapSearchActivityBinding by lazy {
        // Binds by reflection on the root's first child, then stores the result in tag so
        // later reads reuse the same binding.
        var binding = tag as MapSearchActivityBinding?
        if (binding == null) {
            // 通过反射调用 bind 方法，并缓存绑定结果
            binding = MapSearchActivityBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as MapSearchActivityBinding
            tag = binding
        }
        binding
    }

    /**
     * Both shortcuts search the included layout's root for its own id, and the !! throws if the id
     * is not found there.
     */
    val llSingleSearchView: View by lazy { viewBinding.llSingleSearch.root.findViewById<View>(R.id.llSingleSearch)!! }
    val llMultiSearchView: View by lazy { viewBinding.llMultiSearch.root.findViewById<View>(R.id.llMultiSearch)!! }

    // 封装的关键词页
    val keywordsFragment by lazy {
        (activity as MapSearchActivity).supportFragmentManager.findFragmentById(R.id.fragmentKeywords) as MapKeywordsFragment
    }
    val keywordsMinuteFragment by lazy {
        (activity as MapSearchActivity).supportFragmentManager.findFragmentById(R.id.fragmentKeywordsMinute) as MapKeywordsMinuteFragment
    }

    /**
     * Holds the list from the last intent that carried "points" and stays null until one does.
     */
    var points: ArrayList<PoiItem>? = null
    /**
     * Changes only when an intent carries "type", so an intent without it keeps the earlier mode.
     */
    var searchType: MapSearchTypeEnum = MapSearchTypeEnum.SinglePoint
    /**
     * Main-looper handler, used only to post the delayed focus of the single search input.
     */
    var handler = Handler(Looper.getMainLooper())

    // 多个搜索
    val pointAdapter: RoutePointAdapter by lazy {
        // Reading pointAdapter for the first time also sets up rvPoints with a linear layout
        // manager, this adapter and a 4dp spacing divider.
        val adapter = RoutePointAdapter(activity)
        viewBinding.llMultiSearch.rvPoints.layoutManager = LinearLayoutManager(activity)
        viewBinding.llMultiSearch.rvPoints.adapter = adapter
        val divider = RecyclerViewDivider.with(activity)
            .hideLastDivider()
            .size(resources.getDimensionPixelSize(R.dimen.dp_4))
            .asSpace()
            .hideLastDivider()
            .build()
        divider.addTo(viewBinding.llMultiSearch.rvPoints)
        return@lazy adapter
    }


    /**
     * Set from the "focusIndex" extra, which gives -1 when the extra is absent, and copied to the
     * adapter's focusedPosition.
     */
    var focusIndex = 0

    private fun focusSearchInput() {
        // Focus is requested before the keyboard is shown, so showSoftInput targets the input that
        // now has focus.
        viewBinding.llSingleSearch.etSearch.requestFocus()
        val imm =
            activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(viewBinding.llSingleSearch.etSearch, 0)
    }

    /**
     * All show and hide calls go into one transaction. KeywordsOnlyState shows both keyword
     * fragments and leaves the search views as they are; Results hides both for the results list,
     * which shows in that state only.
     */
    fun showState(state: SearchState) {
        val transaction = (activity as MapSearchActivity).supportFragmentManager.beginTransaction()
        // frameLayout is visible only in the Results state and is hidden in the other three.
        findView<View>(R.id.frameLayout).visibility = if (state is SearchState.Results) View.VISIBLE else View.GONE
        // The single-point layout pairs with keywordsMinuteFragment, and the multi-point layout
        // pairs with keywordsFragment.
        if (state is SearchState.SinglePointState) {
            llSingleSearchView.visibility = View.VISIBLE
            llMultiSearchView.visibility = View.GONE

            transaction.hide(keywordsFragment)
            transaction.show(keywordsMinuteFragment)
        } else if (state is SearchState.MultiPointState) {
            llSingleSearchView.visibility = View.GONE
            llMultiSearchView.visibility = View.VISIBLE

            transaction.show(keywordsFragment)
            transaction.hide(keywordsMinuteFragment)
        } else if (state is SearchState.KeywordsOnlyState) {
            transaction.show(keywordsFragment)
            transaction.show(keywordsMinuteFragment)
        } else if (state is SearchState.Results) {
            transaction.hide(keywordsFragment)
            transaction.hide(keywordsMinuteFragment)
        }

        // View visibility changes above apply at once, while the fragment show and hide calls
        // apply only when the committed transaction runs.
        transaction.commit()
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)

        focusIndex = intent.getIntExtra("focusIndex", -1)
        pointAdapter.focusedPosition = focusIndex
        // 可以是单个搜索，或者是多个搜索
        val type: MapSearchTypeEnum? = intent.getSerializableExtra("type") as MapSearchTypeEnum?
        type?.let {
            // searchType must be set before the points are handled, because both point branches
            // below choose their path by it.
            searchType = type
            updateSearchType(searchType)
        }

        // The extra is cast unchecked to a PoiItem list. A missing extra yields null and takes the
        // else branch.
        val pointList = intent.getSerializableExtra("points") as ArrayList<PoiItem>?
        if (pointList != null) {
            this.points = pointList
            if (searchType == MapSearchTypeEnum.SinglePoint) {
                // 有对应的文本时填入输入框
                val title = pointList[focusIndex]?.title
                if (!TextUtils.isEmpty(title)) {
                    viewBinding.llSingleSearch.etSearch.setText(title)
                    viewBinding.llSingleSearch.etSearch.setSelection(title!!.length)
                    viewBinding.llSingleSearch.ivClear.visibility = View.VISIBLE
                }
                // Focus and keyboard are posted 200 ms later, whether or not a title was filled
                // in.
                handler.postDelayed({
                    focusSearchInput()
                }, 200)
            } else {
                pointAdapter.points = pointList
                pointAdapter.notifyDataSetChanged()
                pointAdapter.notifyDataSetChanged()

                // This extra is read only in multi-point mode when the intent carries points, and
                // it appends one more entry through addPoint.
                val isAddWayPoint = intent.getBooleanExtra("isAddWayPoint", false)
                if (isAddWayPoint) {
                    pointAdapter.addPoint()
                }
            }
        } else {
            // With no points in multi-point mode, the list starts as two blank PoiItems with the
            // first focused. Single-point mode with no points leaves the input untouched.
            if (searchType == MapSearchTypeEnum.MultiPoint) {
                // 多个搜索框
                val pois = ArrayList<PoiItem>()
                pois.add(PoiItem("", null, "", ""))
                pois.add(PoiItem("", null, "", ""))
                pointAdapter.focusedPosition = 0
                pointAdapter.points = pois
                pointAdapter.notifyDataSetChanged()
                pointAdapter.notifyDataSetChanged()
            }
        }
    }

    fun updateSearchType(type: MapSearchTypeEnum) {
        // Every type other than SinglePoint maps to MultiPointState.
        showState(if (type == MapSearchTypeEnum.SinglePoint) SearchState.SinglePointState else SearchState.MultiPointState)
    }

    /**
     * updateSearchType only reaches SinglePointState and MultiPointState. KeywordsOnlyState and
     * Results come only from direct showState calls.
     */
    sealed class SearchState {
        object SinglePointState : SearchState()
        object MultiPointState : SearchState()
        object KeywordsOnlyState : SearchState()
        object Results : SearchState()
    }

    override fun hide() {
        // After the base hide runs, the status bar padding on titleBar and the status bar setup
        // are applied again.
        super.hide()
        applyStatusBarPadding(viewBinding.titleBar)
        initStatusBar(activity)
    }

    override fun getLayoutRes(): Int {
        // The reflective bind reads the first child of the content inflated from this layout.
        return R.layout.map_search_activity
    }
}
