/*
 * Shows the route as editable rows. Row 0 is the start, the last row is the end, and the rows in
 * between are numbered waypoints. Each row reports typing to textListener through a
 * PointTextWatcher and reports the keyboard search action to submitListener. Adding or deleting a
 * row rebinds every row with notifyDataSetChanged, and focusedPosition tells the bind step which
 * row gets focus back. The points list can be set from outside or created by addPoint.
 */
package app.map.search.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.plassen.app.R;

import java.util.ArrayList;

import app.ui.toast.ToastUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 路线关键字选择
 */
public final class RoutePointAdapter extends RecyclerView.Adapter<RoutePointAdapter.PointViewHolder> {
    public final Context context;

    /**
     * This can be null until addPoint creates it or a caller assigns it. getItemCount and
     * getPoints treat null as empty.
     */
    public ArrayList<PoiItem> points;

    public Function2<? super Integer, ? super String, Unit> textListener;
    public Function1<? super String, Unit> submitListener;

    /**
     * -1 means no row holds focus. It is updated when a row gains focus and when rows are added or
     * deleted.
     */
    public int focusedPosition;

    public RoutePointAdapter(Context context) {
        super();
        this.context = context;
        focusedPosition = -1;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_search_point_item, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, final int position) {
        final PoiItem poiItem = points == null ? null : points.get(position);
        // The watcher of this row's previous binding goes first, so only the current one reports.
        holder.titleEdit.removeTextChangedListener(holder.textWatcher);
        holder.titleEdit.setText(poiItem == null ? null : poiItem.getTitle());
        // With a single row, it shows as the start. With two rows, row 1 is the end and there are
        // no waypoints.
        if (position == 0) {
            holder.sortView.setText("");
            holder.sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_dot_bg, 0, 0, 0);
            holder.titleEdit.setHint("输入起点");
        } else if (position == points.size() - 1) {
            holder.sortView.setText("");
            holder.sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_dot_bg, 0, 0, 0);
            holder.titleEdit.setHint("输入终点");
        } else {
            // Waypoints are numbered by their current position, so the first waypoint, at index 1,
            // shows "1.".
            holder.sortView.setText(holder.getAbsoluteAdapterPosition() + ".");
            holder.sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.titleEdit.setHint("输入途径点");
        }
        holder.textWatcher = new PointTextWatcher(holder, poiItem, this, position);
        holder.titleEdit.addTextChangedListener(holder.textWatcher);
        holder.titleEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (submitListener != null) {
                    submitListener.invoke(holder.titleEdit.getText().toString());
                }
                // Returning true consumes the search action. Other editor actions return false and
                // keep their default handling.
                return true;
            }
            return false;
        });

        // Focus is set again here because the full rebinds after add and delete would otherwise
        // leave it on the wrong row.
        if (focusedPosition == position) {
            holder.titleEdit.requestFocus();
        } else {
            holder.titleEdit.clearFocus();
        }

        holder.titleEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                focusedPosition = holder.getAbsoluteAdapterPosition();
            }
        });

        holder.deleteButton.setOnClickListener(v -> {
            // Start and end must always remain. With only two rows, the delete shows a toast
            // instead.
            if (points.size() > 2) {
                // Forget the focus if its row is being removed; a focus below it moves up one.
                if (focusedPosition == holder.getAbsoluteAdapterPosition()) {
                    focusedPosition = -1;
                } else if (focusedPosition > holder.getAbsoluteAdapterPosition()) {
                    focusedPosition--;
                }
                // The index comes from the holder at click time, not from the bound position, so
                // it stays correct after earlier removals.
                points.remove(holder.getAbsoluteAdapterPosition());
                // A full rebind refreshes the hints, waypoint numbers and watcher positions of
                // every row.
                notifyDataSetChanged();
            } else {
                ToastUtils.show(context, "至少保留起始点位置信息");
            }
        });
    }

    public void addPoint() {
        if (points == null) {
            points = new ArrayList<>();
        }
        // The route can hold at most 8 rows, start and end included.
        if (points.size() >= 8) {
            ToastUtils.show(context, context.getString(R.string.map_add_way_point_more_count));
        } else {
            // The end point moves down one. With 3 rows, the new item goes in at index 2 and the
            // end point moves to 3. An empty list gets the item at index 0.
            focusedPosition = Math.max(points.size() - 1, 0);
            // The new row has an empty id, title and snippet and no coordinates.
            points.add(focusedPosition, new PoiItem("", null, "", ""));
            notifyDataSetChanged();
        }
    }

    public ArrayList<PoiItem> getPoints() {
        // When set, the adapter's live list is returned, so changes by the caller show in the
        // adapter. When points is null, a new empty list is returned each time and the adapter
        // does not keep it.
        return points == null ? new ArrayList<>() : points;
    }

    @Override
    public int getItemCount() {
        return points == null ? 0 : points.size();
    }

    public final class PointViewHolder extends RecyclerView.ViewHolder {
        public TextView sortView;
        public EditText titleEdit;
        public ImageView deleteButton;
        public LinearLayout contentLayout;
        /**
         * The watcher is kept so the next bind can detach it before changing the text.
         */
        public PointTextWatcher textWatcher;

        public PointViewHolder(View itemView) {
            super(itemView);
            sortView = itemView.findViewById(R.id.tvSort);
            titleEdit = itemView.findViewById(R.id.etTitle);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            contentLayout = itemView.findViewById(R.id.llContent);
        }
    }
}
