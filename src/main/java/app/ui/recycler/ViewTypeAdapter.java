/*
 * Base RecyclerView adapter over the list held in dataSource, which is null until assigned and is
 * then counted as empty. It inflates one layout for every type. When the subclass returns a view
 * class for the type, it binds that layout by calling the class's static bind(View) method through
 * reflection.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.List;

public abstract class ViewTypeAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public Context context;
    public int layoutRes;
    public List<T> dataSource;
    public ItemViewHolder currentHolder;

    public ViewTypeAdapter(Context context, int layoutRes) {
        this.context = context;
        this.dataSource = null;
        this.layoutRes = layoutRes;

        // 设置每个item的 index
        this.setHasStableIds(true);
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing; while dataSource is null the count is
        // 0, so every position does.
        if (position<0 ||  position > this.getItemCount()-1) {
            return null;
        }
        return dataSource.get(position);
    }

    public abstract Class getViewClass(int viewType);

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // layoutRes 由外部传递
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);

        // A null class means no binding, and the holder is created with a null binding.
        Class clazz = getViewClass(viewType);
        Object binding = null;

        if (clazz != null) {
            try {
                // bind must be public and static and take a View, because it is invoked with a
                // null receiver; any reflection failure is logged and leaves binding null.
                Method method = clazz.getMethod("bind", View.class);
                binding = method.invoke(null, view);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // currentHolder keeps only the most recently created holder, not the holder bound to any
        // given position.
        currentHolder = new ItemViewHolder(view, binding);
        return currentHolder;
    }

    @Override
    public int getItemCount() {
        return dataSource != null ? dataSource.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
