/*
 * Opens the help screen for a tapped topic, chosen by the topic's id string. "1" opens the
 * notification tip screen and "2" opens the device connection tip screen. Taps on topics with any
 * other id, including null, do nothing.
 */
package app.ui.user.help;

import android.content.Intent;
import android.view.View;

import com.norronor.app.api.IdNameBean;
import com.norronor.app.ui.user.help.HelpCenterActivity;
import com.norronor.app.ui.user.help.connect.DeviceConnectTipActivity;
import com.norronor.app.ui.user.help.notify.ReceiveNotifyTipActivity;

import app.ui.recycler.DefaultItemPressHelper;

public final class HelpCenterItemClickListener extends DefaultItemPressHelper
{
    @Override
    public void onItemTapped(View v, int position)
    {
        // The position indexes the same adapter that drew the rows, so the item is the one that
        // was tapped.
        IdNameBean item = activity.delegate.getAdapter().getItem(position);

        String id = item.getId();

        if ("1".equals(id)) {

            activity.startActivity(new Intent(activity, ReceiveNotifyTipActivity.class));

            return;
        }

        if ("2".equals(id)) {

            activity.startActivity(new Intent(activity, DeviceConnectTipActivity.class));
        }
    }

    public HelpCenterItemClickListener(HelpCenterActivity activity)
    {
        super();

        this.activity = activity;
    }

    public final HelpCenterActivity activity;
}
