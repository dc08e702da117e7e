/*
 * Uses GroupedRecyclerViewAdapter with exactly one group, so groupPosition is always 0. Header and
 * footer bind nothing, and each child shows one keyword's title and snippet. Clicks on the header,
 * a child or the footer go to three optional callback fields.
 */
package app.map.search.route.keyword;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.plassen.app.R;

import app.keyword.db.MapKeyword;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import java.util.List;

/**
 * The grouped history: one group whose header is "my location", whose children are the picked
 * places and whose footer deletes them all.
 */
public final class KeywordAdapter extends GroupedRecyclerViewAdapter {

    /**
     * When this is null, the group has no children, but the header and footer still show.
     */
    public List<MapKeyword> keywords;

    public Function3<? super GroupedRecyclerViewAdapter, ? super BaseViewHolder, ? super Integer, Unit> onCurrentLocationClick;
    public Function4<? super GroupedRecyclerViewAdapter, ? super BaseViewHolder, ? super Integer, ? super Integer, Unit> onHistoryItemClick;
    public Function3<? super GroupedRecyclerViewAdapter, ? super BaseViewHolder, ? super Integer, Unit> onDeleteAllClick;

    public KeywordAdapter(Context context) {
        super(context);
        // Each listener reads its callback field at click time, so callbacks can be set or
        // replaced after construction. While a field is null, that click does nothing.
        setOnHeaderClickListener((adapter, holder, group) -> {
            if (onCurrentLocationClick != null) onCurrentLocationClick.invoke(adapter, holder, group);
        });
        setOnChildClickListener((adapter, holder, group, child) -> {
            if (onHistoryItemClick != null) onHistoryItemClick.invoke(adapter, holder, group, child);
        });
        setOnFooterClickListener((adapter, holder, group) -> {
            if (onDeleteAllClick != null) onDeleteAllClick.invoke(adapter, holder, group);
        });
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.map_keyword_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.map_keyword_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.map_keyword_minute_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // childPosition indexes the list directly because there is only one group.
        MapKeyword item = keywords.get(childPosition);
        holder.setText(R.id.tvTitle, item.title);
        holder.setText(R.id.tvDetail, item.snippet);
    }
}
