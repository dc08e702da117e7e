/*
 * Singleton wrapper whose getInstance refreshes the static mmkv field from MMKV.defaultMMKV() on
 * every call.
 */
package app.permission.storage;

import com.tencent.mmkv.MMKV;

/** Where the permission flags are kept (the default key-value store). */
public final class MmkvStore {
    /**
     * Null until getInstance has been called once.
     */
    public static MMKV mmkv;
    private static final MmkvStore INSTANCE = new MmkvStore();

    public static MmkvStore getInstance() {
        mmkv = MMKV.defaultMMKV();
        return INSTANCE;
    }
}
