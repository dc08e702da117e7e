/*
 * Shows received notifications in a RecyclerView with one row layout and one binding class for all
 * view types. Binding a row fills its title and content text from the response at that position.
 */
package app.core.ui.feature.user.notify.list;

import android.content.Context;

import com.plassen.app.R;
import com.norronor.app.api.ReceiveNotifyResponse;

import app.view.layout.binding.ReceiveNotifyItemBinding;

import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.ViewTypeAdapter;

public final class ReceiveNotifyAdapter extends ViewTypeAdapter<ReceiveNotifyResponse> {
    public ReceiveNotifyAdapter(Context context) {
        super(context, R.layout.receive_notify_item_layout);
    }

    @Override
    public Class<ReceiveNotifyItemBinding> getViewClass(int viewType) {
        return ReceiveNotifyItemBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        
        ReceiveNotifyResponse item = getItem(position);
        // The cast relies on getViewClass returning this same binding class for every view type.
        ReceiveNotifyItemBinding binding = (ReceiveNotifyItemBinding) holder.boundObject;
        binding.tvTitle.setText(item.getTitle());
        binding.tvContent.setText(item.getContent());
    }
}
