/*
 * getItemOffsets reserves size px below each item that gets a line, and onDraw paints the line
 * into that gap. The two agree only because both ask hasLine. The only way to build one is
 * Builder(...).build(), and the paint color is fixed at construction.
 */
package com.norronor.app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of the builder's color and size (px) below each list item, inset by start/end px; below
 * the last item only if showLast.
 */
class SpaceDecoration private constructor(private val builder: Builder) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = builder.color }

    /**
     * For 5 items without showLast, positions 0 to 3 get a line and position 4 does not. With no
     * adapter the count is 0, so only showLast draws.
     */
    private fun hasLine(view: View, parent: RecyclerView): Boolean =
        builder.showLast || parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasLine(view, parent)) builder.size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasLine(child, parent)) {
                // The line spans child.bottom to child.bottom + size, inset by start on the left
                // and end on the right.
                c.drawRect((child.left + builder.start).toFloat(), child.bottom.toFloat(),
                    (child.right - builder.end).toFloat(), (child.bottom + builder.size).toFloat(), paint)
            }
        }
    }

    class Builder(val color: Int, val size: Int, val showLast: Boolean, val start: Int, val end: Int) {
        fun build() = SpaceDecoration(this)
    }
}
