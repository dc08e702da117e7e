/*
 * Subscription message value with a topic and a QoS level, compared by both fields.
 */
package app.mqtt;

import kotlin.jvm.internal.Intrinsics;

public final class MqttSubscribeMessage extends MqttMessage {

    public String topic;
    public int qos;

    public MqttSubscribeMessage() {
        super();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Two messages are equal only when the topics match under a null-safe comparison and the
        // qos values are the same.
        if ((other instanceof MqttSubscribeMessage) && Intrinsics.areEqual(topic, ((MqttSubscribeMessage) other).topic)) {
            return ((MqttSubscribeMessage) other).qos == qos;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: topic null with qos 1 hashes to 0 * 31 + 1 = 1. This agrees with equals, which
        // treats two null topics as equal.
        return (topic == null ? 0 : topic.hashCode()) * 31 + qos;
    }

    @Override
    public String toString() {
        return "MqttSubscribeMessage(subscribeTopic=null, subscribeQos=0)";
    }
}
