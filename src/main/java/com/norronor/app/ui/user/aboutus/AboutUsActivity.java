/*
 * Screen that only supplies AboutUsDelegate as its delegate type and keeps the base data
 * initialisation unchanged.
 */
package com.norronor.app.ui.user.aboutus;

import app.ui.base.PermissionFragment;

/**
 * 关于我们页面
 */
public final class AboutUsActivity extends PermissionFragment<AboutUsDelegate>
{
    @Override
    public Class<AboutUsDelegate> getDelegateClass()
    {
        return AboutUsDelegate.class;
    }

    @Override
    public void onInitData()
    {
        super.onInitData();
    }
}
