/*
 * Builds a page inside a shared common layout that has a "title" region and a "content" region;
 * subclasses supply the title view and the body layout. A host either calls inflateView directly
 * or calls attachFragment, which records the fragment and takes the context from it before
 * inflating. The context must be set before getActivity, resources or getTitleHeight are used.
 * Toast, loading and empty-view requests go to the presenter when one is set, and attach, hide,
 * detach and onDestroy are relayed to the PanelState entries in callbacks.
 */
package app.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.CommonLayoutIds
import app.core.TagIds
import app.core.ui.page.presenter.PagePresenter
import app.core.util.ClickCommon
import app.core.util.dp2px
import app.ui.dialog.KnowDialog
import com.jaeger.library.StatusBarUtil
import app.ui.dialog.progress.ProgressController

abstract class BasePage : PanelHost {

    protected lateinit var context: Context
    protected lateinit var rootView: ViewGroup
    lateinit var titleGroup: ViewGroup
    lateinit var content: ViewGroup
    /**
     * Keeps findViewById results by id, so repeated findView calls skip walking the tree.
     */
    private val viewCache = SparseArray<View>()
    /**
     * onDestroy notifies every entry and then empties the list, so each entry gets onDestroy at
     * most once per registration.
     */
    private val callbacks = ArrayList<PanelState>()

    /**
     * bindingOf stores the first binding it creates here.
     */
    var tag: Any? = null
    @JvmField var inflated = false
    var presenter: PagePresenter? = null
    @JvmField var fragment: Fragment? = null

    class ClickListenerWrapper(val listener: View.OnClickListener) : ClickCommon() {
        override fun onClick(v: View?) {
            listener.onClick(v)
        }
    }

    override fun getContainer(): ViewGroup = rootView

    /**
     * The cast to T is unchecked, so asking for the wrong type fails where the result is used, not
     * here.
     */
    fun <T : View> findView(id: Int): T {
        var view = viewCache.get(id)
        if (view == null) {
            view = rootView.findViewById(id)
            viewCache.put(id, view)
        }
        return view!! as T
    }

    override fun inflateView(
        context: Context,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        this.context = context
        this.inflated = true
        // attachToRoot is false, so the container only supplies layout params; the host adds the
        // root itself.
        this.rootView = inflater.inflate(CommonLayoutIds.com_activity_common, container, false) as ViewGroup
        // The two regions are found by view tag, not by id, so the common layout must tag them
        // exactly "title" and "content".
        titleGroup = rootView.findViewWithTag("title")
        content = rootView.findViewWithTag("content")

        val titleView = createTitleView(titleGroup)
        if(titleView != null){
            titleGroup.visibility = View.VISIBLE
            // extend the title bar by the status bar height
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the dimen is missing, and then the title keeps its
            // layout height. For example, a 72px status bar plus 45dp at density 2 (90px) gives a
            // 162px title group.
            if (resourceId > 0) {
                val statusBarHeight = resources.getDimensionPixelSize(resourceId)
                val layoutParams = titleGroup.layoutParams
                layoutParams.height = statusBarHeight + getTitleHeight()
                titleGroup.layoutParams = layoutParams
            }
        }else{
            titleGroup.visibility = View.GONE
        }
        // The body layout is attached into content, so it becomes content's first child, which is
        // what bindingOf binds.
        inflater.inflate(getLayoutRes(), content, true)

        // For ResultBase pages, a visible ProgressController over the content replaces any earlier
        // presenter.
        if (this is ResultBase) {
            progressController = ProgressController(content, getActivity()).apply {
                visible = true
            }
            presenter = progressController
        }
    }

    fun initStatusBar(activity: Activity) {
        StatusBarUtil.setLightMode(activity)
    }

    /**
     * The default is 45dp converted to pixels; subclasses can override it to change the height
     * added under the status bar.
     */
    open fun getTitleHeight() : Int{
        return context.dp2px(45f)
    }

    fun applyStatusBarPadding(view: View?) {
        // Makes the status bar fully transparent with no offset view, so the content draws under
        // it; the padding below makes room.
        StatusBarUtil.setTranslucentForImageView(getActivity<Activity>(), 0, null)
        view?.let {
            // the original top padding is kept in a tag so repeated calls don't add up
            var statsPaddingTop = view.getTag(TagIds.com_paddingTop)
            if(statsPaddingTop == null){
                statsPaddingTop = view.paddingTop
                view.setTag(TagIds.com_paddingTop,statsPaddingTop)
            }
            // The tag holds an Int and is read back through its text form. For example, an
            // original top padding of 16 with a 72px status bar gives 88, and calling again still
            // gives 88.
            val paddingTop = statsPaddingTop.toString().toInt()
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val statusBarHeight = resources.getDimensionPixelSize(resourceId)
                view.setPadding(view.paddingLeft,
                    statusBarHeight + paddingTop,
                    view.paddingRight, view.paddingBottom)
            }
        }
    }

    /**
     * Resolved on each access from the host activity, so it needs context to be set already.
     */
    val resources: Resources
        get() = getActivity<Activity>().resources

    /** The host activity; Java callers use getActivity(). */
    val activity: Activity
        @JvmName("hostActivity") get() = getActivity()

    fun getString(strRes: Int) = getActivity<Activity>().getString(strRes)
        fun getString(strRes: Int, vararg formatArgs: Any) : String {
        return getActivity<Activity>().getString(strRes, *formatArgs)
    }

    open protected fun onInitData() {
    }

    abstract protected fun createTitleView(titleGroup:ViewGroup) : View?

    abstract fun getLayoutRes(): Int

    /** Binds the page layout (the first child of [parent]) with the binding class [B], cached in [tag]. */
    inline fun <reified B> bindingOf(parent: ViewGroup): B =
        tag as B? ?: (B::class.java.getMethod("bind", View::class.java).invoke(null, parent.getChildAt(0)) as B).also { tag = it }

    /**
     * The first access binds content's first child via bindingOf; later accesses reuse that
     * result.
     */
    inline fun <reified B> bindingView(): Lazy<B> = lazy { bindingOf<B>(content) }

    /**
     * handleIntent also calls onInitData, so a new intent reruns the same data setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onInitData()
    }

    override fun attachFragment(
        fragment: Fragment,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        this.fragment = fragment
        // The flag is cleared here and inflateView sets it back to true once inflation starts.
        this.inflated = false
        context = fragment.requireContext()
        inflateView(context,inflater,container,savedInstanceState)
    }

    override fun onDestroy(){
        callbacks.forEach {
            it.onDestroy()
        }
        callbacks.clear()
    }

    fun showToast(text: CharSequence?) {
        presenter?.showToast(text)
    }

    fun showKnowDialog(message: String?) {
        // The host activity must be a FragmentActivity, or this cast throws.
        KnowDialog().also { it.message = message }.show((getActivity<Activity>() as androidx.fragment.app.FragmentActivity).supportFragmentManager, "KnowDialog")
    }

    fun showEmptyView(msgString: String?) {
        presenter?.showEmptyView(msgString)
    }

    fun cancelLoading() {
        presenter?.cancelLoading()
    }

    override fun attach() {
        callbacks.forEach {
            it.attach()
        }
    }

    override fun hide() {
        callbacks.forEach {
            it.hide()
        }
    }

    override fun detach() {
        callbacks.forEach {
            it.detach()
        }
    }

    override fun handleIntent(intent: Intent) {
        onInitData()
    }

    /**
     * A null listener clears the click listener on every id; otherwise each view gets its own
     * wrapper around the same listener.
     */
    fun setOnClickListeners(listener: View.OnClickListener?, vararg viewIds: Int) {
        viewIds.forEach {
            if (listener == null) {
                findView<View>(it).setOnClickListener(null)
            } else {
                findView<View>(it).setOnClickListener(ClickListenerWrapper(listener))
            }
        }
    }

    fun showLoading(text: String?) {
        // Loading shown this way is never cancelable.
        showLoadingWithFlag(text, false)
    }

    fun showLoadingWithFlag(text: String?, cancelable: Boolean) {
        presenter?.showLoadingWithFlag(text,cancelable)
    }

    /**
     * An unchecked cast of the stored context, which must be an Activity of the requested type.
     */
    fun <T : Activity> getActivity(): T = context as T

}
