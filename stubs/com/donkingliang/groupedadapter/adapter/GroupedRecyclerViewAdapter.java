// Stand-in for GroupedRecyclerViewAdapter (the library is not on Maven Central): a list of groups,
// each laid out as an optional header, its children and an optional footer, with a click listener
// for each of the three kinds of row.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * This stub keeps no cached group structure and has none of the library's notifyGroup or
 * notifyChild methods or position helpers such as getGroupPositionForPosition, so each count or
 * lookup walks every group again.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 1, TYPE_FOOTER = 2, TYPE_CHILD = 3;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected final Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private OnFooterClickListener onFooterClickListener;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        onFooterClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    private int countOfGroup(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) count += countOfGroup(g);
        return count;
    }

    /** {group, row type, child position (-1 for a header or footer)} of an adapter position. */
    public int[] locate(int position) {
        for (int g = 0; g < getGroupCount(); g++) {
            int count = countOfGroup(g);
            if (position < count) {
                if (hasHeader(g) && position == 0) return new int[]{g, TYPE_HEADER, -1};
                if (hasFooter(g) && position == count - 1) return new int[]{g, TYPE_FOOTER, -1};
                return new int[]{g, TYPE_CHILD, position - (hasHeader(g) ? 1 : 0)};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] at = locate(position);
        int group = at[0];
        if (at[1] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
            // The group and child numbers are fixed when the row is bound, not worked out from the
            // holder's position at click time as the library does, so they go stale if rows move
            // without a rebind.
            holder.itemView.setOnClickListener(v -> {
                if (onHeaderClickListener != null) onHeaderClickListener.onHeaderClick(this, holder, group);
            });
        } else if (at[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
            holder.itemView.setOnClickListener(v -> {
                if (onFooterClickListener != null) onFooterClickListener.onFooterClick(this, holder, group);
            });
        } else {
            int child = at[2];
            onBindChildViewHolder(holder, group, child);
            holder.itemView.setOnClickListener(v -> {
                if (onChildClickListener != null) onChildClickListener.onChildClick(this, holder, group, child);
            });
        }
    }
}
