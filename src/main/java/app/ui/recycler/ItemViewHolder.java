/*
 * View holder carrying the item view, the object the adapter's reflective bind returned, and the
 * ordered child ids ItemPressHelper checks.
 */
package app.ui.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public Object boundObject;

    /**
     * Insertion order sets priority: ItemPressHelper uses the first id whose enabled view contains
     * the touch.
     */
    public final LinkedHashSet<Integer> clickableIds = new LinkedHashSet<>();
    public final LinkedHashSet<Integer> longPressIds = new LinkedHashSet<>();

    public ItemViewHolder(@NonNull View itemView, Object binding) {
        super(itemView);
        this.view = itemView;
        new SparseArray<>();
        this.boundObject = binding;
    }

}
