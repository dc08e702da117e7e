/*
 * instance is set at the start of onCreate and never cleared, so getInstance returns null only
 * before the Application is created. onLogout can be called on it from anywhere.
 */
package com.norronor.app;

import android.app.Application;
import android.content.Intent;

import com.norronor.app.ui.user.login.SignInActivity;
import com.tencent.mmkv.MMKV;

import app.core.AppCore;
import app.keyword.db.AppDatabaseHolder;
import app.prefs.ConfigStore;
import app.permission.PermissionManager;
import app.ui.swipe.CrashHandler;

/**
 * The application: sets up the key-value store, AppCore, the permission manager's activity
 * tracking, the database and the crash handler before any screen opens.
 */
public class AppDroid extends Application {
    private static AppDroid instance;

    public static AppDroid getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The store is initialised before every later call in onCreate, so none of them meets an
        // uninitialised store.
        MMKV.initialize(this);
        AppCore.init(this);
        new ConfigStore(this);
        PermissionManager.getInstance().init(this);
        AppDatabaseHolder.init(this);
        // The context is assigned before the handler is installed, so it is already there for the
        // first uncaught exception.
        CrashHandler.mContext = this;
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.INSTANCE);
    }

    /** The session is gone: sign-in opens on a cleared task. */
    public void onLogout() {
        Intent intent = new Intent(this, SignInActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. Together they drop every activity in the
        // task, so Back cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
