/*
 * Settings screen: a title-bar fragment that shows setting_activity and leaves intent handling to
 * the base class.
 */
package app.settings;

import android.content.Intent;

import com.plassen.app.R;

import app.ui.base.TitleBarFragment;

/**
 * 设置中心
 */
public final class SettingDelegate extends TitleBarFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.setting_activity;
    }

    public SettingDelegate() {
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }
}
