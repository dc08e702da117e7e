/*
 * Holds final connection settings: a server URL, a user name, a password and two timeouts. It also
 * defines two fixed variants whose strings come from i.a.a.a.a calls with constant long arguments.
 * Both variants pass zero timeouts with mask 24, so each ends with connect 10 and read 20. The
 * fields are set once in the constructor and do not change afterwards.
 */
package app.mqtt;

public abstract class BaseServerConfig {
    public final int connectTimeout;
    public final String password;
    public final int readTimeout;
    public final String serverUrl;
    public final String username;

    /**
     * Example: mask 24 is 8 | 16, so connect becomes 10 and read 20 whatever the given timeouts are;
     * mask 0 keeps them.
     */
    public BaseServerConfig(String serverUrl, String username, String password, int connectTimeout, int readTimeout, int defaultsMask) {
        // bits 8 and 16 of the mask select the default timeouts
        int connect = (defaultsMask & 8) != 0 ? 10 : connectTimeout;
        int read = (defaultsMask & 16) != 0 ? 20 : readTimeout;
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
        this.connectTimeout = connect;
        this.readTimeout = read;
    }

    /**
     * Its one shared object is built in the static initializer when the class is first loaded, so
     * every reader of defaultInstance sees the same settings.
     */
    public static final class ReleaseConfig extends BaseServerConfig {
        public static final ReleaseConfig defaultInstance;

        public ReleaseConfig() {
            super(i.a.a.a.a(-193772339663579L), i.a.a.a.a(-193695030252251L), i.a.a.a.a(-193652080579291L), 0, 0, 24);
        }

        static {
            defaultInstance = new ReleaseConfig();
        }
    }

    public static final class DebugConfig extends BaseServerConfig {
        public static final DebugConfig instance = new DebugConfig();

        /**
         * Same shape as ReleaseConfig with its own three arguments; the instance field is created
         * eagerly by its initializer.
         */
        public DebugConfig() {
            super(i.a.a.a.a(-193630605742811L), i.a.a.a.a(-193518936593115L), i.a.a.a.a(-194060102472411L), 0, 0, 24);
        }
    }
}
