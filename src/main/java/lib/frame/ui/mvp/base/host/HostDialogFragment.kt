/*
 * Hosts a PanelHost page in a DialogFragment. Each onCreateView makes and inflates a fresh page
 * and returns its container, and onViewCreated hands the page the arguments. Resume, pause and
 * view destruction are forwarded to the page.
 */
package lib.frame.ui.mvp.base.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.ui.base.PanelHost

/**
 * Dialog that hosts a page: the page is made from [getDelegateClass] and inflated into the
 * dialog's view; [onInit] runs before the dialog is started, so window sizes set there apply.
 */
abstract class HostDialogFragment<T : PanelHost> : DialogFragment() {
    lateinit var viewDelegate: T
    /** The same page as [viewDelegate]; both names are read by the hosts. */
    lateinit var delegate: T

    abstract fun getDelegateClass(): Class<T>

    /** Runs once the dialog and the page's views exist, before onStart. */
    open fun onInit() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new page is made for each view creation, so a dialog whose view is rebuilt gets a page
        // with none of the old page's state.
        viewDelegate = getDelegateClass().newInstance()
        delegate = viewDelegate
        viewDelegate.attachFragment(this, inflater, container, savedInstanceState)
        return viewDelegate.getContainer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments is null when the dialog was created without any, and the page receives that
        // null.
        viewDelegate.onCreate(arguments)
        viewDelegate.attach()
        onInit()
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

    /** Hands each value of this LiveData to [block] while [owner] lives. */
    fun <X> LiveData<X>.observer(owner: LifecycleOwner, block: (X) -> Unit) {
        // This is a member extension, so it can be called only where this fragment is in scope,
        // such as in subclasses. Each call adds another observer.
        observe(owner) { block(it) }
    }
}
