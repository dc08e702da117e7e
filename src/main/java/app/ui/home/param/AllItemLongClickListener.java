/*
 * Long-click listener for the all-parameters list. It forwards to AllParamAdapter.onItemLongClick
 * with its adapter and holder, and returns true so the press is consumed and no click follows.
 */
package app.ui.home.param;

import android.view.View;

public final class AllItemLongClickListener implements View.OnLongClickListener {
    public final AllParamAdapter adapter;
    public final AllParamAdapter.AllParamHolder holder;
    public AllItemLongClickListener(AllParamAdapter adapter, AllParamAdapter.AllParamHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        AllParamAdapter.onItemLongClick(adapter, holder, view);
        return true;
    }
}
