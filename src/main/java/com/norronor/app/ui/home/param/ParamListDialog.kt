/*
 * Shows a bottom dialog where the user chooses and orders the top parameters of one device and
 * then submits them. onInit wires the buttons, the drag handling on both lists and the model
 * observers, then requests the device's parameters. onParamListResult fills allParams and derives
 * topParams from it, and onConfirmClick sends topParams' codes and topSort values. onUpdateResult
 * closes the dialog or reports the error. updateParamValues can refresh the shown values at any
 * time.
 */
package com.norronor.app.ui.home.param

import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import com.plassen.app.R
import com.norronor.app.api.DeviceParamInfo
import com.norronor.app.api.HomeTopParamRequest
import com.norronor.app.api.TopParamInfo
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.model.HomeModel
import app.ui.base.FullScreenDialogFragment
import app.ui.home.param.ParamAddListener
import app.ui.home.param.ParamListDelegate
import app.ui.home.param.ParamRemoveListener
import app.ui.swipe.DragSwipeCallback
import app.core.frame.mvp.base.observer.ObserverWrapper
import app.core.util.showToast
import app.ui.ext.getViewModel
import device.protocol.DeviceDataParser
import org.json.JSONObject
import java.util.Collections

/**
 * 列表 布局
 */
class ParamListDialog : FullScreenDialogFragment<ParamListDelegate>() {

    companion object {
        /**
         * deviceId is set before show is called, so it is in place when onInit requests the
         * parameter list.
         */
        fun show(activity: FragmentActivity, deviceId: String): ParamListDialog = ParamListDialog().also {
            it.deviceId = deviceId
            it.show(activity.supportFragmentManager, "ParamListDialog")
        }
    }

    private val page get() = viewDelegate

    private val homeModel by lazy {
        getViewModel<HomeModel>()
    }

    /***设备id */
    var deviceId = ""

    /***已选择顶部数据 */
    @JvmField
    var topParams = mutableListOf<DeviceParamInfo>()

    /***参数列表 */
    @JvmField
    var allParams = mutableListOf<DeviceParamInfo>()

    /***当前是否没有拖拽中的条目 */
    var scrollEnabled = true

    /** Once per dialog view, so a return from the background stacks no observers or drag helpers. */
    override fun onInit() {
        super.onInit()
        // Covers the whole width and height, anchored to the bottom.
        setWindowSize(1.0f, 1.0f, Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        page.setOnClickListeners(this::onCancelClick, R.id.tvCancel)
        page.setOnClickListeners(this::onConfirmClick, R.id.tvConfirm)
        page.setOnClickListeners(this::onCloseClick, R.id.tvCancel)

        //已选择列表的拖拽
        val topTouchCallback = DragSwipeCallback(-1)
        ItemTouchHelper(topTouchCallback).attachToRecyclerView(page.addedList)
        // A move is made of adjacent swaps, which shift the items in between by one. For example,
        // from 0 to 2 on [A,B,C,D] gives [B,A,C,D] and then [B,C,A,D].
        topTouchCallback.onMove = { from: Int, to: Int ->
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(topParams, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(topParams, i, i - 1)
                }
            }

            topParams.forEach {
                // Renumbers topSort to each item's new position, so [B,C,A,D] becomes 0,1,2,3.
                // This is the order that confirm sends.
                it.topSort = topParams.indexOf(it)
            }

            page.addedAdapter.notifyItemMoved(from, to)
        }
        page.addedAdapter.listener = ParamRemoveListener(this)
        // scrollEnabled stays false while an item is being dragged and turns true again when the
        // drag ends.
        topTouchCallback.onSelected = {
            scrollEnabled = false
        }
        topTouchCallback.onCleared = {
            scrollEnabled = true
        }

        //参数列表的拖拽
        val allTouchCallback = DragSwipeCallback(-1)
        ItemTouchHelper(allTouchCallback).attachToRecyclerView(page.allList)
        // Uses the same swap scheme as the selected list but leaves sort fields untouched, because
        // allParams' order is never submitted.
        allTouchCallback.onMove = { from: Int, to: Int ->
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(allParams, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(allParams, i, i - 1)
                }
            }
            page.allAdapter.notifyItemMoved(from, to)
        }
        page.allAdapter.listener = ParamAddListener(this)
        allTouchCallback.onSelected = {
            scrollEnabled = false
        }
        allTouchCallback.onCleared = {
            scrollEnabled = true
        }

        homeModel.run {
            // Both observers are registered once per dialog view, with the dialog as lifecycle
            // owner.
            paramListResult.observe(this@ParamListDialog, ObserverWrapper(this@ParamListDialog, Observer(this@ParamListDialog::onParamListResult)))
            genericResult.observe(this@ParamListDialog, ObserverWrapper(this@ParamListDialog, Observer(this@ParamListDialog::onUpdateResult)))
        }
        // The loading state lasts until onParamListResult cancels it, which happens on failure
        // too.
        page.showLoading(null)
        homeModel.deviceParamList(deviceId)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // Only exactly four selected parameters are sent. Fewer or more shows the tip toast and
        // sends nothing.
        if (topParams.size == 4) {
            val params = topParams.map { TopParamInfo(it.code, it.topSort) }
            homeModel.deviceTopParamUpdate(HomeTopParamRequest(params))
        } else {
            showToast(requireActivity(), getString(R.string.home_param_less_tips))
        }
    }

    private fun onParamListResult(r: InfoResult<*>) {
        page.cancelLoading()
        if (r.isSuccess) {
            // A null payload leaves both lists and adapters as they were.
            val data = r.data as List<DeviceParamInfo>?
            if (data != null) {
                // Cleared first, so the lists hold this result alone.
                allParams.clear()
                topParams.clear()
                allParams.addAll(data)
                page.allAdapter.params = allParams
                page.allAdapter.notifyDataSetChanged()

                //已选择的
                val onTheTop = mutableListOf<DeviceParamInfo>()
                allParams.forEach {
                    if (it.top) {
                        onTheTop.add(it)
                    }
                }
                // Server-flagged items are ordered by ascending topSort, whatever their order in
                // allParams.
                if (onTheTop.isNotEmpty()) {
                    //先看是否已经设置过顶部数据
                    topParams.addAll(onTheTop)
                    //处理顺序
                    if (topParams.size > 1) {
                        topParams.sortWith { o1, o2 ->
                            o1.topSort.compareTo(o2.topSort)
                        }
                    }
                } else {
                    //如果没有的话就默认将前面四个数据装配上
                    val defaultTop = allParams.subList(0, if (allParams.size > 4) 4 else allParams.size)
                    //顶部顺序取原顺序
                    defaultTop.forEach {
                        it.top = true
                        // Each default item's topSort copies its own sort value.
                        it.topSort = it.sort
                    }
                    topParams.addAll(defaultTop)
                }

                //已选择数据
                page.addedAdapter.params = topParams
                page.addedAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Success closes the dialog, and a failure shows the server message while the dialog stays
     * open.
     */
    private fun onUpdateResult(r: InfoResult<*>) {
        if (r.isSuccess) {
            dismiss()
        } else {
            showToast(requireActivity(), r.msg)
        }
    }

    /** Puts a device report ({"d_06":"23.5",...}) into the parameters with the same codes. */
    fun updateParamValues(json: String) {
        // JSONObject throws JSONException if the string is not valid JSON.
        val values = JSONObject(json)
        allParams.forEach {
            // Codes missing from the report keep their previous value. topParams holds objects
            // taken from allParams, so updating allParams also updates the selected entries.
            if (values.has(it.code)) it.valueShow = DeviceDataParser.describeValue(it.code, values.getString(it.code))
        }
        // Both adapters are refreshed because an updated object may appear in both lists.
        page.addedAdapter.notifyDataSetChanged()
        page.allAdapter.notifyDataSetChanged()
    }

    override fun getDelegateClass(): Class<ParamListDelegate> {
        return ParamListDelegate::class.java
    }
    /**
     * Marks the dialog as a bottom sheet for the base class.
     */
    override fun isBottomSheet(): Boolean {
        return true
    }
}
