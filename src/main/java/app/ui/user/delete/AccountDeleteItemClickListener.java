/*
 * Handles taps on the deletion reason list. It records the tapped position as the adapter's
 * selection, redraws every row, and shows the free-text reason field only for the last row.
 */
package app.ui.user.delete;

import android.view.View;

import com.norronor.app.ui.user.delete.AccountDeleteActivity;

import app.ui.recycler.DefaultItemPressHelper;

final public class AccountDeleteItemClickListener extends DefaultItemPressHelper
{
    public final AccountDeleteActivity activity;

    @Override
    public void onItemTapped(View v, int position)
    {
        AccountDeleteAdapter adapter = activity.delegate.getReasonAdapter();

        adapter.selectedPosition = position;

        // A full refresh also switches the previously selected row's icon off, wherever that row
        // is.
        adapter.notifyDataSetChanged();

        // the last entry asks for a reason typed by the user
        if (position == adapter.getItemCount() - 1) {
            activity.delegate.getViewBinding().step1.etOtherReason.setVisibility(View.VISIBLE);
        }
        else {
            activity.delegate.getViewBinding().step1.etOtherReason.setVisibility(View.GONE);
            // Clearing the field drops a reason typed earlier once another reason is picked.
            activity.delegate.getViewBinding().step1.etOtherReason.setText("");
        }
    }

    public AccountDeleteItemClickListener(AccountDeleteActivity activity) {

        this.activity = activity;
    }
}
