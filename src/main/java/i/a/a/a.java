/*
 * Holds one static lookup that answers null for any id; the class cannot be instantiated.
 */
package i.a.a;

/**
 * The app's hidden-string lookup, which BaseServerConfig calls for the MQTT server URL, user and
 * password. Those strings stay hidden: this decodes nothing and answers null. The MQTT settings
 * (MqttService) say which broker to use.
 */
public final class a {
    private a() {
    }

    public static String a(long id) {
        return null;
    }
}
