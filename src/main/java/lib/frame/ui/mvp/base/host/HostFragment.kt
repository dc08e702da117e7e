/*
 * Hosts a PanelHost page in a Fragment, in the same order as the dialog host. The page is built
 * and inflated for each view, takes the arguments once the view exists, and is told of resume,
 * pause and view destruction.
 */
package lib.frame.ui.mvp.base.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.ui.base.PanelHost

/**
 * Fragment that hosts a page: the page is made from [getDelegateClass] and inflated into the
 * fragment's view, then given the arguments.
 */
abstract class HostFragment<T : PanelHost> : Fragment() {
    lateinit var viewDelegate: T
    /** The same page as [viewDelegate]; both names are read by the hosts. */
    lateinit var delegate: T

    abstract fun getDelegateClass(): Class<T>

    /** Runs once the page's views exist and it has taken the arguments. */
    open fun onInitData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh page is made every time the view is rebuilt, for example on return from the back
        // stack, so page state lasts only as long as the view.
        viewDelegate = getDelegateClass().newInstance()
        delegate = viewDelegate
        viewDelegate.attachFragment(this, inflater, container, savedInstanceState)
        return viewDelegate.getContainer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDelegate.onCreate(arguments)
        viewDelegate.attach()
        onInitData()
    }

    override fun onResume() {
        super.onResume()
        viewDelegate.hide()
    }

    override fun onPause() {
        super.onPause()
        viewDelegate.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDelegate.onDestroy()
    }

    /** Hands each value of [liveData] to [block] while the fragment's view lives. */
    fun <X> observe(liveData: LiveData<X>, block: (X) -> Unit) {
        // viewLifecycleOwner throws IllegalStateException when there is no view, so call this only
        // between onCreateView and onDestroyView. The observers are removed when the view is
        // destroyed.
        liveData.observe(viewLifecycleOwner) { block(it) }
    }
}
