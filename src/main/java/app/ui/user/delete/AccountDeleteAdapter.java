/*
 * Lists account deletion reasons as radio-style rows and marks the one row whose position equals
 * selectedPosition as on.
 */
package app.ui.user.delete;

import android.content.Context;

import com.plassen.app.R;

import app.ui.binding.AccountDeleteItemBinding;

import app.ui.recycler.ViewTypeAdapter;
import app.ui.recycler.ItemViewHolder;

public final class AccountDeleteAdapter extends ViewTypeAdapter<String>
{
    /**
     * -1 means nothing is selected, because no row position equals it.
     * AccountDeleteItemClickListener writes this field and then calls notifyDataSetChanged to
     * redraw.
     */
    public int selectedPosition = -1;

    @Override
    public Class<AccountDeleteItemBinding> getViewClass(int viewType)
    {
        return AccountDeleteItemBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        String item = getItem(position);

        AccountDeleteItemBinding binding = (AccountDeleteItemBinding) holder.boundObject;

        binding.reasonText.setText(item);

        // Only the left compound drawable is set; the zeros leave the other three sides empty.
        binding.reasonText.setCompoundDrawablesWithIntrinsicBounds(
            selectedPosition == position ? R.drawable.radio_button_on : R.drawable.radio_button_off, 0, 0, 0
        );
    }

    public AccountDeleteAdapter(final Context context)
    {
        super(context, R.layout.account_delete_item);
    }
}
