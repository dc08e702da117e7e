/*
 * Copies the settings of one BaseServerConfig variant into its own final fields; a boolean passed
 * at construction picks the variant.
 */
package app.mqtt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EnvironmentConfig {
    public static final Companion companion = new Companion(null);
    public static volatile EnvironmentConfig instance;

    public final int connectTimeout;
    public final String username;
    public final String password;
    public final int readTimeout;
    public final String serverUrl;

    /**
     * True picks ReleaseConfig.defaultInstance and false picks DebugConfig.instance. Each field is
     * copied, so this object keeps those values on its own.
     */
    public EnvironmentConfig(boolean useRelease, DefaultConstructorMarker marker) {
        BaseServerConfig config = useRelease
                ? BaseServerConfig.ReleaseConfig.defaultInstance
                : BaseServerConfig.DebugConfig.instance;

        this.serverUrl = config.serverUrl;
        this.username = config.username;
        this.password = config.password;
        this.connectTimeout = config.connectTimeout;
        this.readTimeout = config.readTimeout;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
