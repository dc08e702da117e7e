/*
 * Binds help topics into rows by showing each topic's name in the title text. The row does not use
 * topic ids; HelpCenterItemClickListener reads them on tap.
 */
package app.ui.user.help;

import android.content.Context;

import com.plassen.app.R;
import com.norronor.app.api.IdNameBean;

import app.ui.binding.TitleBarBinding;

import app.ui.recycler.ViewTypeAdapter;
import app.ui.recycler.ItemViewHolder;

public final class HelpCenterAdapter extends ViewTypeAdapter<IdNameBean>
{
    @Override
    public Class<TitleBarBinding> getViewClass(int viewType)
    {
        return TitleBarBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        IdNameBean idName = getItem(position);

        // Every view type uses TitleBarBinding, so this cast holds for all rows.
        TitleBarBinding binding = (TitleBarBinding) holder.boundObject;

        binding.titleText.setText(idName.getName());
    }

    public HelpCenterAdapter(final Context context) { super(context, R.layout.help_center_item); }
}
