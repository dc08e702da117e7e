package com.norronor.app.ui.user.help.connect;

import app.ui.base.PermissionFragment;

/**
 * 设备连接帮助页面
 */
public final class DeviceConnectTipActivity extends PermissionFragment<DeviceConnectTipDelegate>
{
    /**
     * Fills the adapter from connectTips once the base class has initialised the delegate.
     */
    @Override
    public void onInitData()
    {
        super.onInitData();
        delegate.getAdapter().dataSource = delegate.getConnectTips();
        // Needed because the items field was replaced without the adapter being notified.
        delegate.getAdapter().notifyDataSetChanged();
    }

    @Override
    public Class<DeviceConnectTipDelegate> getDelegateClass()
    {
        return DeviceConnectTipDelegate.class;
    }
}
