// Stand-in for the map SDK (no native code, no network): licence logging switch; there is no
// native library to log.
package com.amap.api.navi;

public final class LicenseUtil {
    private static final LicenseUtil INSTANCE = new LicenseUtil();

    private LicenseUtil() {
    }

    public static LicenseUtil getInstance() {
        return INSTANCE;
    }

    public void setNativeLibLog(boolean enabled) {
    }
}
