/*
 * Supplies the layout for a Bluetooth device selection dialog and looks up its refresh, close,
 * list and empty views in onInitData. It also builds the device adapter lazily. The adapter is
 * attached to the list on first access, so onInitData must have run before then.
 */
package com.norronor.app.ui.user.scanble

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.NoTitleFragment
import app.user.bluetooth.BluetoothDeviceAdapter
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import com.norronor.app.widget.RotationImageView

class BluetoothDelegate : NoTitleFragment() {
    override fun getLayoutRes(): Int = R.layout.dialog_blue_tooth_select

    override fun onInitData(){
        refreshImage = findView(R.id.ivRefresh)
        closeImage = findView(R.id.ivClose)
        recyclerView = findView(R.id.rv)
        emptyView = findView(R.id.llEmpty)
    }

    @JvmField var refreshImage: RotationImageView? = null
    @JvmField var closeImage: ImageView? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var emptyView: LinearLayout? = null

    /**
     * First access also sets a vertical linear layout manager and adds a half-dp divider with no
     * line after the last item. If recyclerView is still null here, the non-null assertion throws.
     */
    val bluetoothAdapter: BluetoothDeviceAdapter by lazy {
        BluetoothDeviceAdapter(activity).also {
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
            recyclerView!!.adapter = it
            val dividerBuilder = RecyclerViewDivider.with(activity)
            dividerBuilder.size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
            dividerBuilder.color(ContextCompat.getColor(activity, R.color.c_e9e9e9))
            dividerBuilder.hideLastDivider()
            val divider = dividerBuilder.build()
            divider.addTo(recyclerView!!)
        }
    }
}
