// Stand-in for SmartRefreshLayout (its served builds link against the old support library, which
// this build lacks): pull-to-refresh through AndroidX's SwipeRefreshLayout, with the calls the app
// makes. There is no load-more here: setEnableLoadMore(false) is what the app asks for anyway.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the refresh the pull started. */
    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        // The argument is ignored; SmartRefreshLayout would enable its load-more footer on true.
        return this;
    }
}
