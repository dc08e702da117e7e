/*
 * Captures the same generic list type as BleConfigListType for Gson parsing.
 */
package app.prefs;

import com.norronor.bean.BleConfig;

import java.util.List;

public final class BleConfigToken extends com.google.gson.reflect.TypeToken<List<? extends BleConfig>> {
}
