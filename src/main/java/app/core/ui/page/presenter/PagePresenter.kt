/*
 * The contract between a page and whatever shows its feedback. ViewSwitcher keeps the content, the
 * empty view and any other view in one container and shows one at a time by visibility.
 */
package app.core.ui.page.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * What a page asks of its presenter: toasts, a loading indicator, and an empty view that the
 * [switcher] puts in place of the page's content.
 */
interface PagePresenter {
    val switcher: ViewSwitcher

    fun showToast(text: CharSequence?)
    fun showEmptyView(msg: String?)
    fun cancelLoading()
    fun showLoadingWithFlag(text: String?, cancelable: Boolean)

    /**
     * Swaps what the content container shows: [initial] is the page's own layout, and
     * [switchTo] shows another view in its place (the page's views stay in the container, hidden).
     */
    class ViewSwitcher(private val container: ViewGroup) {
        // Taken once at construction, so the page layout must already be in the container by then;
        // null for an empty container.
        val initial: View? = if (container.childCount > 0) container.getChildAt(0) else null
        var current: View? = initial
            private set

        fun switchTo(view: View?) {
            // Switching to the view already shown does nothing. switchTo(null) hides every child.
            if (view === current) return
            for (i in 0 until container.childCount) container.getChildAt(i).visibility = View.GONE
            if (view != null) {
                // A view that already has another parent is not moved; it is only made visible.
                if (view.parent == null) container.addView(view)
                view.visibility = View.VISIBLE
            }
            current = view
        }

        /** A plain text view for empty-state messages, made once. */
        val emptyView: TextView by lazy {
            // Built on first use and added to the container only when it is switched to.
            TextView(container.context).apply {
                gravity = android.view.Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
