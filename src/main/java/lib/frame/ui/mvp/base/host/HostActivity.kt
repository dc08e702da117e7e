/*
 * Hosts a PanelHost page in an activity. onCreate builds the page by reflection, inflates it,
 * shows its container and feeds it the intent, and later life-cycle callbacks are forwarded to it.
 * Subclasses supply the page class and may hook printClassName and onInitData.
 */
package lib.frame.ui.mvp.base.host

import android.content.Intent
import android.os.Bundle
import app.ui.toast.ToastUtils
import androidx.fragment.app.FragmentActivity
import app.ui.base.PanelHost

/**
 * Activity that hosts a page: the page is made from [getDelegateClass], inflated, shown as the
 * content view, handed the intent and told of the activity's life cycle.
 */
abstract class HostActivity<T : PanelHost> : FragmentActivity() {
    lateinit var viewDelegate: T
    /** The same page as [viewDelegate]; both names are read by the hosts. */
    lateinit var delegate: T
    val swipeBackHelper = SwipeBackHelper()

    abstract fun getDelegateClass(): Class<T>

    /**
     * Called before the page exists, so an override must not read viewDelegate or delegate; either
     * would throw as uninitialized.
     */
    open fun printClassName() {}

    /** Runs once the page is shown and has taken the intent. */
    open fun onInitData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printClassName()
        // newInstance needs a public no-argument constructor on the page class; if that fails,
        // onCreate ends with an exception.
        viewDelegate = getDelegateClass().newInstance()
        delegate = viewDelegate
        viewDelegate.inflateView(this, layoutInflater, null, savedInstanceState)
        setContentView(viewDelegate.getContainer())
        viewDelegate.handleIntent(intent)
        viewDelegate.attach()
        onInitData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored first, so later intent reads in the activity see this intent rather than the
        // launching one.
        setIntent(intent)
        viewDelegate.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        viewDelegate.hide()
    }

    override fun onPause() {
        super.onPause()
        viewDelegate.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate.onDestroy()
    }

    fun showToast(text: CharSequence?) = ToastUtils.show(this, text)

    /** Swipe-back state of the host: pages that handle Back themselves turn the gesture off. */
    class SwipeBackHelper {
        val swipeBackLayout = SwipeBackLayout()
    }

    class SwipeBackLayout {
        /**
         * Starts true, and only setEnableGesture changes it because the setter is private.
         */
        var gestureEnabled = true
            private set

        fun setEnableGesture(enable: Boolean) {
            gestureEnabled = enable
        }
    }
}
