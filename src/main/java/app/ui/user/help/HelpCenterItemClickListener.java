package app.ui.user.help;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norronor.app.api.IdNameBean;
import com.norronor.app.ui.user.help.HelpCenterActivity;
import com.norronor.app.ui.user.help.connect.DeviceConnectTipActivity;
import com.norronor.app.ui.user.help.notify.ReceiveNotifyTipActivity;

import kotlin.jvm.internal.Intrinsics;

import app.ui.recycler.DefaultItemPressHelper;

/**
 * Opens a tip screen chosen by the id of the tapped item.
 */
public final class HelpCenterItemClickListener extends DefaultItemPressHelper
{
    @Override
    public void onItemTapped(View v, int position)
    {
        HelpCenterActivity activity = this.activity;

        IdNameBean item = activity.delegate.getAdapter().getItem(position);

        String id = item.getId();

        // Ids are compared as strings. "1" opens the notification tip and "2" the device-connect
        // tip. Any other id, or null, does nothing.
        if (Intrinsics.areEqual(id, "1")) {

            Context context = this.activity;

            context.startActivity(new Intent(context, ReceiveNotifyTipActivity.class));

            return;
        }

        if (Intrinsics.areEqual(id, "2")) {

            Context context = this.activity;

            context.startActivity(new Intent(context, DeviceConnectTipActivity.class));
        }
    }

    public HelpCenterItemClickListener(HelpCenterActivity activity)
    {
        super();

        this.activity = activity;
    }

    public final HelpCenterActivity activity;
}
