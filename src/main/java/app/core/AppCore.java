/*
 * Holds process-wide static state: init stores a context and creates the DataStore and the AppCore
 * once, counting each call on the instance. getInstance throws until init has run, and isDebug
 * reads the build flag.
 */
package app.core;

import android.content.Context;
import app.core.internal.data.store.DataStore;

public class AppCore {
    public   static Context        appContext;
    public   static DataStore      dataStore;

    public   static AppCore        instance;
    public   int                   initCount                    = 0;

    // singleton, accessor
    public static AppCore getInstance() {
        if (instance == null) {
            // Fails fast so callers never get a null AppCore.
            throw new RuntimeException("must call init() first");
        }
        return instance;
    }

    /** Called once by the Application before any screen. */
    public static AppCore init(Context context) {
        // Prefers the application context and falls back to the argument when that is null; each
        // later init call replaces the stored context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (dataStore == null) dataStore = new DataStore();
        if (instance == null) instance = new AppCore();
        instance.initCount++;
        return instance;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public static boolean isDebug() {
        return com.plassen.app.BuildConfig.DEBUG;
    }

}
