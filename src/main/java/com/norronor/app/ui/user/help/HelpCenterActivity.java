/*
 * Screen that loads the help items from HelpCenterDelegate into its adapter after base
 * initialisation, then adds a HelpCenterItemClickListener so taps on the list are handled.
 */
package com.norronor.app.ui.user.help;

import app.ui.user.help.HelpCenterItemClickListener;
import app.ui.base.PermissionFragment;

/**
 * 帮助中心页面
 */
public final class HelpCenterActivity extends PermissionFragment<HelpCenterDelegate>
{
    @Override
    public Class<HelpCenterDelegate> getDelegateClass()
    {
        return HelpCenterDelegate.class;
    }

    @Override
    public void onInitData()
    {
        super.onInitData();
        // This runs after super.onInitData() because it uses the delegate's adapter and items.
        delegate.getAdapter().dataSource = delegate.getHelpItems();
        delegate.getAdapter().notifyDataSetChanged();
        delegate.getViewBinding().list.addOnItemTouchListener(new HelpCenterItemClickListener(this));
    }
}
