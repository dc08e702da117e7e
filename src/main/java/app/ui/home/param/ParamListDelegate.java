/*
 * A fragment laid out from param_list_dialog that shows two stacked lists of parameters with a
 * cancel text and a confirm text. onInitData finds the four views, then sets up each list the same
 * way: a ScrollLinearLayoutManager with scrolling off, a hairline divider that skips the last row,
 * and its adapter. The adapters and views are kept in public fields for other code to use.
 */
package app.ui.home.param;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.NoTitleFragment;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.plassen.app.R;
import com.norronor.app.util.ScrollLinearLayoutManager;

/**
 * Shows two lists: selected parameters on top (SelectedParamAdapter) and all parameters below
 * (AllParamAdapter).
 */
public class ParamListDelegate extends NoTitleFragment {

    /**
     * All six fields are null until onInitData has run.
     */
    public AllParamAdapter allAdapter;
    public RecyclerView allList;
    public RecyclerView addedList;
    public TextView cancelView;
    public SelectedParamAdapter addedAdapter;
    public TextView confirmView;

    @Override
    public void onInitData() {
        RecyclerViewDivider.Builder allDivider;
        RecyclerViewDivider.Builder addedDivider;
        ScrollLinearLayoutManager allLayoutManager;
        ScrollLinearLayoutManager addedLayoutManager;
        // Views are looked up again each time onInitData runs, replacing the earlier fields.
        this.cancelView = (TextView)this.findView(R.id.tvCancel);
        this.confirmView = (TextView)this.findView(R.id.tvConfirm);
        this.addedList = (RecyclerView)this.findView(R.id.rvParamAdded);
        this.allList = (RecyclerView)this.findView(R.id.rvParamAll);
        // The added list is set up first, in the order manager, divider, adapter.
        addedLayoutManager = new ScrollLinearLayoutManager(this.getActivity());
        // scrollEnabled is false for both lists.
        addedLayoutManager.scrollEnabled = false;
        this.addedList.setLayoutManager(addedLayoutManager);
        // Built from dp_0_5, c_e9e9e9 and dp_36. The all-list divider below repeats the same
        // values, so change both together.
        addedDivider = RecyclerViewDivider.with(this.getActivity());
        addedDivider.size(this.getResources().getDimensionPixelSize(R.dimen.dp_0_5));
        addedDivider.color(ContextCompat.getColor(this.getActivity(), R.color.c_e9e9e9));
        addedDivider.inset(this.getResources().getDimensionPixelSize(R.dimen.dp_36), 0);
        // No divider is drawn below the last row, so the list ends without a line.
        addedDivider.hideLastDivider();
        // build() makes the decoration and addTo attaches it to this list only; the all list gets
        // its own.
        addedDivider.build().addTo(this.addedList);
        // The adapter constructor throws if getActivity() returns null, so this must run while the
        // fragment is attached.
        SelectedParamAdapter addedAdapter = this.addedAdapter = new SelectedParamAdapter(this.getActivity());
        this.addedList.setAdapter(addedAdapter);
        // The all list repeats the same setup with its own manager, divider and adapter.
        allLayoutManager = new ScrollLinearLayoutManager(getActivity());
        allLayoutManager.scrollEnabled = false;
        this.allList.setLayoutManager(allLayoutManager);
        allDivider = RecyclerViewDivider.with(this.getActivity());
        allDivider.size(this.getResources().getDimensionPixelSize(R.dimen.dp_0_5));
        allDivider.color(ContextCompat.getColor(this.getActivity(), R.color.c_e9e9e9));
        allDivider.inset(this.getResources().getDimensionPixelSize(R.dimen.dp_36), 0);
        allDivider.hideLastDivider();
        allDivider.build().addTo(this.allList);
        AllParamAdapter allAdapter = this.allAdapter = new AllParamAdapter(this.getActivity());
        this.allList.setAdapter(allAdapter);
    }

    /**
     * Both lists and both text views must exist in this layout, otherwise onInitData fails when it
     * configures them.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.param_list_dialog;
    }

}
