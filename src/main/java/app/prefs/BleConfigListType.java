/*
 * Gson TypeToken subclass that keeps List<? extends BleConfig> at runtime, so ConfigStore can
 * parse the stored list.
 */
package app.prefs;

import com.norronor.bean.BleConfig;

import java.util.List;

public final class BleConfigListType extends com.google.gson.reflect.TypeToken<List<? extends BleConfig>> {
}
