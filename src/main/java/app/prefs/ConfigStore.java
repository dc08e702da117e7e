/*
 * Wraps one SharedPreferences file, share_preference, held in static fields so that every instance
 * reads and writes the same data. Constructing an instance opens the file if needed and records
 * that instance. Until then the getters fall back to null or the default, and the writers do
 * nothing. findBleConfig and findWifiConfig each parse a JSON list stored under their own key with
 * Gson and return the first entry whose device code matches.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norronor.bean.BleConfig;
import com.norronor.bean.WifiConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class ConfigStore {
    public static SharedPreferences sharedPreferences;
    /**
     * One editor is reused for all writes, so each commit also writes anything another caller
     * queued on it.
     */
    public static SharedPreferences.Editor editor;
    public static ConfigStore instance;

    /**
     * Returns the first stored entry for which Intrinsics.areEqual(getDeviceCode(), deviceCode) holds, so later duplicates
     * for the same code are never returned; a null list yields null.
     */
    public final BleConfig findBleConfig(String deviceCode) {
        String json;
        // Example: with no stored list, the default empty string reaches Gson, which gives null
        // for empty input, so the method returns null. The same result follows when json is null
        // before any instance exists.
        if (sharedPreferences == null) {
            json = null;
        } else {
            json = sharedPreferences.getString("key_ble_config_list", "");
        }
        // The whole list is parsed again on each call; nothing is cached between lookups.
        List list = new Gson().fromJson(json, new BleConfigListType().getType());

        if (list != null) {
            for (Object obj : list) {
                // A null deviceCode matches an entry whose code is also null.
                if (Intrinsics.areEqual(((BleConfig) obj).getDeviceCode(), deviceCode)) {
                    return (BleConfig) obj;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findBleConfig, but against key_wifi_config_list and parsed with
     * WifiConfigListType.
     */
    public final WifiConfig findWifiConfig(String deviceCode) {
        String json;
        if (sharedPreferences == null) {
            json = null;
        } else {
            json = sharedPreferences.getString("key_wifi_config_list", "");
        }
        List list = new Gson().fromJson(json, new WifiConfigListType().getType());

        if (list != null) {
            for (Object obj : list) {
                if (Intrinsics.areEqual(((WifiConfig) obj).getDeviceCode(), deviceCode)) {
                    return (WifiConfig) obj;
                }
            }
        }
        return null;
    }

    public ConfigStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Opens the file only while either static is unset; later contexts reuse it.
        if (sharedPreferences == null || editor == null) {
            sharedPreferences = context.getSharedPreferences("share_preference", Context.MODE_PRIVATE);
            Intrinsics.checkNotNull(sharedPreferences);
            editor = sharedPreferences.edit();
        }
        // Every construction overwrites instance, so it names the newest object even though all of
        // them share one file.
        instance = this;
    }

    /**
     * Returns null, not defaultValue, while no file is open; a null key or defaultValue makes
     * checkNotNullParameter throw.
     */
    public final String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        if (editor != null) {
            editor.putString(key, value);
        }
        // commit writes to storage before returning; without an editor the call stores nothing.
        if (editor != null) {
            editor.commit();
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        // Unlike getString, this returns defaultValue when the file is not open.
        return sharedPreferences == null ? defaultValue : sharedPreferences.getBoolean(key, defaultValue);
    }

    public final void remove(String key) {
        if (editor != null) {
            // The removal is committed at once, so a following read no longer finds the key.
            editor.remove(key);
            editor.commit();
        }
    }
}
