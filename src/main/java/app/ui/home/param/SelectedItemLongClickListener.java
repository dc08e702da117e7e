/*
 * Long-click listener for the selected-parameters list. It forwards to
 * SelectedParamAdapter.onItemLongClick with its adapter and holder, and returns true so the press
 * is consumed and no click follows.
 */
package app.ui.home.param;

import android.view.View;

public final class SelectedItemLongClickListener implements View.OnLongClickListener {
    public final SelectedParamAdapter adapter;
    public final SelectedParamAdapter.SelectedParamHolder holder;
    public SelectedItemLongClickListener(SelectedParamAdapter adapter, SelectedParamAdapter.SelectedParamHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        SelectedParamAdapter.onItemLongClick(adapter, holder, view);
        return true;
    }
}
