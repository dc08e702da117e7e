/*
 * Captures the same generic list type as WifiConfigListType for Gson parsing.
 */
package app.prefs;

import com.norronor.bean.WifiConfig;

import java.util.List;

public final class WifiConfigToken extends com.google.gson.reflect.TypeToken<List<? extends WifiConfig>> {
}
