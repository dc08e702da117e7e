/*
 * Builds the main two-tab screen. handleIntent creates the home and user fragments and hands them
 * to a pager adapter on the host activity's fragment manager. It then links the TabLayout to the
 * ViewPager and gives each tab an inflated icon-and-label view. Activity results are forwarded to
 * every fragment held by that manager.
 */
package com.norronor.app.ui.tab

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.plassen.app.R
import com.norronor.app.ui.home.HomeFragment
import com.norronor.app.ui.user.UserFragment
import lib.view.gen.binding.MainTabActivityBinding
import app.ui.base.NoTitleFragment
import app.ui.tab.TabPagerAdapter

class MainTabDelegate : NoTitleFragment() {
    val viewBinding: MainTabActivityBinding by lazy {
        (tag as MainTabActivityBinding?) ?: (MainTabActivityBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, content.getChildAt(0)) as MainTabActivityBinding).also {
            tag = it
        }
    }

    override fun getLayoutRes(): Int = R.layout.main_tab_activity

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        val fragmentList = listOf(HomeFragment(), UserFragment())
        // The host activity must be a MainTabActivity, or this cast throws.
        val adapter = TabPagerAdapter((activity as MainTabActivity).supportFragmentManager, fragmentList)
        viewBinding.viewPager.adapter = adapter
        // With two fragments the limit is 1, so the page that is not shown stays alive.
        viewBinding.viewPager.offscreenPageLimit = fragmentList.size - 1
        // setupWithViewPager creates the tabs from the adapter, so custom views can only be set
        // after this call.
        viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)

        // The title and icon arrays are indexed in step with fragmentList, so their order must
        // match: home first, then user.
        val titleArray = arrayOf(R.string.main_tab_home, R.string.main_tab_user)
        val iconArray = arrayOf(R.drawable.main_tab_home, R.drawable.main_tab_user)
        fragmentList.indices.forEach { index ->
            val view = LayoutInflater.from(activity).inflate(R.layout.main_tab_layout_tab, null)
            view.findViewById<ImageView>(R.id.ivTab)!!.setImageResource(iconArray[index])
            view.findViewById<TextView>(R.id.tvTab)!!.setText(titleArray[index])

            // getTabAt returns null for an index with no tab; the inflated view is then left
            // unused.
            viewBinding.tabLayout.getTabAt(index)?.apply {
                setCustomView(view)
            }
        }
    }

    /**
     * Every fragment in the activity's manager receives the result, whichever one made the
     * request.
     */
    override fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (activity as MainTabActivity).supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
