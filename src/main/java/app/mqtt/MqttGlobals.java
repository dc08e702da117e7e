/*
 * Keeps two process-wide static lists, one of MqttMessage objects and one of two-string callbacks
 * returning a string; instance stays null.
 */
package app.mqtt;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

public final class MqttGlobals {
    public static final List<MqttMessage> pendingMessages = new ArrayList();
    public static final List<Function2<String, String, String>> subscriptions = new ArrayList();
    public static final MqttGlobals instance = null;
}
