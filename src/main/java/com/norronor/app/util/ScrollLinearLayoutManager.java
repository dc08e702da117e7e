/*
 * LinearLayoutManager whose vertical scrolling can be switched off at runtime through
 * scrollEnabled.
 */
package com.norronor.app.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollLinearLayoutManager extends LinearLayoutManager
{
    public boolean scrollEnabled = true;

    public ScrollLinearLayoutManager(final Context context)
    {
        super(context);
    }

    @Override
    public boolean canScrollVertically()
    {
        // Vertical scrolling happens only when both this flag and the base layout's own answer
        // allow it.
        return scrollEnabled && super.canScrollVertically();
    }
}
