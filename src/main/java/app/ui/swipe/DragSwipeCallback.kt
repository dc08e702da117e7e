package app.ui.swipe

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plassen.app.R

/**
 * Drag swipe callback.
 *
 *
 */
class DragSwipeCallback constructor(private var flags: Int) : ItemTouchHelper.Callback() {

    /**
     * Drag enabled flag
     */
    private var dragEnabled = true

    /**
     * On move
     */
    var onMove: ((from: Int, to: Int) -> Unit)? = null

    /**
     * On selected
     */
    var onSelected: (() -> Unit)? = null

    /**
     * On cleared
     */
    var onCleared: (() -> Unit)? = null


    /**
     * Clear View.
     *
     * @param recyclerView The RecyclerView which is controlled by the
     * ItemTouchHelper.
     * @param viewHolder   The View that was interacted by the user.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first or
        // grids take the linear branch. Grid items are scaled back to 1 over 200 ms.
        if (recyclerView.layoutManager is GridLayoutManager) {
            ViewCompat.animate(viewHolder.itemView).setDuration(200L)
                .scaleX(1f).scaleY(1f).start()
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            // Throws if the item background is not a GradientDrawable.
            val background = viewHolder.itemView.background as GradientDrawable

            background.setColor(
                ContextCompat.getColor(
                    viewHolder.itemView.context,
                    R.color.c_white
                )
            )
        }

        super.clearView(recyclerView, viewHolder)
        // Runs after the base class has reset the view.
        onCleared?.invoke()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The grid check comes first for the same reason as in clearView. Grid items drag in four
        // directions and cannot be swiped.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            // Lists drag vertically and swipe toward start or end.
            ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.START or ItemTouchHelper.END
            )
        } else {
            // Other layout managers get no drag or swipe.
            0
        }
    }

    /** A drag over another row: the owner moves its item from one position to the other. */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        onMove?.invoke(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    /** Nothing is removed by a swipe: the row is put back. */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        viewHolder.bindingAdapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
    }

    /** A row picked up for a drag is marked (grid: scaled up, list: shaded) until clearView. */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder == null || actionState == ItemTouchHelper.ACTION_STATE_IDLE) return
        if (viewHolder.itemView.parent.let { it is RecyclerView && it.layoutManager is GridLayoutManager }) {
            ViewCompat.animate(viewHolder.itemView).setDuration(200L).scaleX(1.1f).scaleY(1.1f).start()
        } else {
            (viewHolder.itemView.background.mutate() as GradientDrawable)
                .setColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.c_EBEBEB))
        }
        onSelected?.invoke()
    }
}
