/*
 * Stand-in for fondesa's recycler-view-divider (no registry here serves it): the builder calls
 * the app makes, and an item decoration that leaves a gap of the given size below each item
 * (inset at its start and end) and fills it with the colour unless the divider is a space.
 */
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final int color;
    private final int insetStart;
    private final int insetEnd;
    private final boolean space;
    private final boolean hideLast;
    private final Paint paint = new Paint();

    private RecyclerViewDivider(Builder b) {
        size = b.size;
        color = b.color;
        insetStart = b.insetStart;
        insetEnd = b.insetEnd;
        space = b.space;
        hideLast = b.hideLast;
        paint.setColor(color);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return !(hideLast && adapter != null && position == adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gap always goes below the item, whatever the layout manager or orientation; the
        // library places dividers by the layout manager's orientation, grids included.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (space) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            c.drawRect(child.getLeft() + insetStart, child.getBottom(), child.getRight() - insetEnd, child.getBottom() + size, paint);
        }
    }

    public static final class Builder {
        private int size;
        private int color = 0xFFE9E9E9;
        private int insetStart;
        private int insetEnd;
        private boolean space;
        private boolean hideLast;

        Builder(Context context) {
            size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        }

        public Builder size(int size) { this.size = size; return this; }
        public Builder color(int color) { this.color = color; return this; }
        public Builder inset(int start, int end) { insetStart = start; insetEnd = end; return this; }
        public Builder asSpace() { space = true; return this; }
        public Builder hideLastDivider() { hideLast = true; return this; }
        public RecyclerViewDivider build() { return new RecyclerViewDivider(this); }
    }
}
