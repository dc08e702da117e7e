/*
 * Screen that fills its delegate's adapter with the notification help messages after base
 * initialisation.
 */
package com.norronor.app.ui.user.help.notify;

import app.ui.base.PermissionFragment;

/**
 * 接收通知帮助页面
 */
public final class ReceiveNotifyTipActivity extends PermissionFragment<ReceiveNotifyTipDelegate>
{
    @Override
    public void onInitData()
    {
        super.onInitData();
        delegate.getAdapter().dataSource = delegate.getNotifyMessages();
        // The adapter is refreshed after dataSource is replaced so the list redraws with the new
        // items.
        delegate.getAdapter().notifyDataSetChanged();
    }

    @Override
    public Class<ReceiveNotifyTipDelegate> getDelegateClass()
    {
        return ReceiveNotifyTipDelegate.class;
    }
}
