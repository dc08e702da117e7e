/*
 * Adapter for point items that picks one of three layouts by view type and reads each position's
 * type from its item. onCreateViewHolder requires a callback, inflates the layout for the type,
 * binds it through the subclass's view class by reflection, and wraps both in an ItemViewHolder.
 * getItemViewType fetches the item at the position and returns its bean type.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.plassen.app.R;
import com.norronor.app.model.bean.PointBean;
import com.norronor.app.ui.map.GeneralPointAdapter;

public abstract class PointAdapter<T> extends ViewTypeAdapter<T> {

    public PointCallback<T> callback;

    public PointAdapter(Context context, PointCallback<T> callback) {
        // Passes -1 as layoutRes because this class inflates its own layouts and never reads that
        // field.
        super(context, -1);
        this.callback = callback;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Casting, then null-checking, makes a missing callback throw NullPointerException and a
        // callback of another PointCallback subclass throw ClassCastException before any
        // inflation.
        GeneralPointAdapter.PointTypeCallback callback = (GeneralPointAdapter.PointTypeCallback) this.callback;
        if (callback == null) {
            throw new NullPointerException();
        }
        // Any type other than the start and end types falls through to the way-point layout.
        View view = inflater.inflate(
                GeneralPointAdapter.ItemTypeEnum.StartItem.getType() == viewType
                        ? R.layout.start_point_item
                        : GeneralPointAdapter.ItemTypeEnum.EndItem.getType() == viewType
                        ? R.layout.end_point_item
                        : R.layout.way_point_item,
                parent,
                false
        );

        Class binderClass = getViewClass(viewType);
        Object binding = null;
        // A failed bind, including a null view class, is only logged, and the holder gets a null
        // binding.
        try {
            binding = binderClass.getMethod("bind", View.class)
                .invoke(null, view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ItemViewHolder(view, binding);
    }

    @Override
    public int getItemViewType(int position) {

        PointCallback<T> callback = this.callback;

        Object item = getItem(position);
        if ((GeneralPointAdapter.PointTypeCallback) callback == null) {
            throw new NullPointerException();
        }
        // Items must be PointBean instances, since the view type is their bean type.
        PointBean bean = (PointBean) item;
        return bean.getType();
    }
}
