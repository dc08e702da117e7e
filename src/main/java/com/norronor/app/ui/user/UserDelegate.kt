/*
 * Holds the view side of the profile screen: the user fragment layout, a typed binding for it, and
 * a device list adapter. The binding is created on first access. The first read of deviceAdapter
 * also sets up the recycler view with its layout manager, adapter and spacing, so that list is
 * wired only once something asks for the adapter. onCreate depends on the binding already being
 * available, because it styles the avatar through it.
 */
package com.norronor.app.ui.user

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.user.DeviceListAdapter
import app.ui.base.NoTitleFragment
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import app.ui.binding.ProfileBinding as UserFragmentBinding

class UserDelegate : NoTitleFragment() {
    override fun getLayoutRes() = R.layout.user_fragment

    // Reuses the cached binding or binds the first child of the content view.
    val viewBinding: UserFragmentBinding by lazy {
        var binding = this.tag as UserFragmentBinding?
        if (binding == null) {
            binding = UserFragmentBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as UserFragmentBinding
            this.tag = binding
        }
        binding
    }

    val deviceAdapter: DeviceListAdapter by lazy {
        DeviceListAdapter(activity).also { adapter ->
            viewBinding.recyclerView.also {
                it.layoutManager = LinearLayoutManager(activity)
                    .apply { orientation = RecyclerView.HORIZONTAL }
            }.adapter = adapter
            // Dividers are drawn as empty space dp_15 pixels wide between items, with none after
            // the last item.
            val builder = RecyclerViewDivider.with(activity)
            builder.hideLastDivider()
            builder.size(resources.getDimensionPixelSize(R.dimen.dp_15))
            builder.asSpace()
            builder.build().addTo(viewBinding.recyclerView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        viewBinding.avatarImage.isCircle = true
    }

    override fun hide() {
        super.hide()
        // After the base hide runs, the status bar is set up again for the activity.
        initStatusBar(activity)
    }
}
