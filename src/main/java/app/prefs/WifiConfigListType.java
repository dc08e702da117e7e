/*
 * Gson TypeToken subclass that keeps List<? extends WifiConfig> at runtime, so ConfigStore can
 * parse the stored list.
 */
package app.prefs;

import com.norronor.bean.WifiConfig;

import java.util.List;

public final class WifiConfigListType extends com.google.gson.reflect.TypeToken<List<? extends WifiConfig>> {
}
